/*
 * Plain serializable bean carrying eight values for an installment application: seven strings and
 * one int term count, each with a matching getter and setter. Nothing is validated or derived.
 * Setters store what they get and getters return it unchanged, so unset strings read back as null
 * and an unset term reads back as 0.
 */
package net.ralrivel.wepass.pay;

import java.io.Serializable;

public class HaimiCustomData implements Serializable{
    /**
     * A fixed version id keeps Java serialization compatible across builds as long as the fields
     * stay compatible; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 8318438482959392193L;
     /*
    *
    * contractNo       合同号
    * studentName      学生姓名
    * merProductNo     商品码
    * commodityName    商品名称
    * applicantName    申请人姓名
    * applyTerm        期数
    * mobile           申请人手机号
    * homeAddress      地址
    * */
    private String mobile;
    /**
     * Stored as a plain int, so any value, including zero or a negative number, is accepted.
     */
    private int applyTerm;
    private String merProductNo;
    private String commodityName;
    private String contractNo;
    private String studentName;
    private String applicantName;
    private String homeAddress;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getApplyTerm() {
        return applyTerm;
    }

    public void setApplyTerm(int applyTerm) {
        this.applyTerm = applyTerm;
    }

    public String getMerProductNo() {
        return merProductNo;
    }

    public void setMerProductNo(String merProductNo) {
        this.merProductNo = merProductNo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }
}
