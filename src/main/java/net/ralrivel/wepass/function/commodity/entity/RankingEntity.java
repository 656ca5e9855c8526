/*
 * Holds one entry of a commodity ranking list: id, type, name, current price, image url, a further
 * type string, sales count, label and teacher name. It can be built empty and filled through
 * setters, or filled in one step by the nine-argument constructor.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.math.BigDecimal;

import net.ralrivel.lib.entity.CommonEntity;

public class RankingEntity extends CommonEntity {

    /**
     * 商品ID
     */
    private String commodityId;

    /**
     * 商品类型
     */
    private String commodityType;

    /**
     * 商品名称
     */
    private String commodityName;

    /**
     * 商品价格
     */
    private BigDecimal presentPrice;

    /**
     * 图片
     */
    private String url;

    /**
     * 类型
     */
    private String type;

    /**
     * 销量
     */
    private String saleNum;

    /**
     * 标签名称
     */
    private String labelName;

    /**
     * 老师名
     */
    private String teacherName;

    /**
     * Leaves every field null, since all nine are object types.
     */
    public RankingEntity(){}

    /**
     * Arguments are assigned in declaration order; eight of the nine are String, so swapping two
     * of them, such as type and commodityType, still compiles and stores the wrong values.
     */
    public RankingEntity(String commodityId,String commodityType,String commodityName,BigDecimal presentPrice,
                         String url,String type,String saleNum,String labelName,String teacherName){
        this.commodityId=commodityId;
        this.commodityType=commodityType;
        this.commodityName=commodityName;
        this.presentPrice=presentPrice;
        this.url=url;
        this.type=type;
        this.saleNum=saleNum;
        this.labelName=labelName;
        this.teacherName=teacherName;
    }


    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(BigDecimal presentPrice) {
        this.presentPrice = presentPrice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The sales count is a String, so sorting by it numerically needs parsing first; as text, 9
     * sorts after 10.
     */
    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    /**
     * type is separate from commodityType; both are free strings with no values defined here.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
