/*
 * Holds the fields of one pay-center payment request as strings. CedupaySignature reads appId,
 * merchantNo, notifyUrl, payCenterOrderNo, totalFee and privateKey to compute the value for
 * setSign; customContent is carried but not signed. privateKey is transient, so Java serialization
 * leaves it out.
 */
package net.ralrivel.pay.thirdparty.cedupay.data;

/**
 * 提交给支付中心的支付请求数据
 */
public class CedupayRequestData {
    private String appId;
    private String merchantNo;
    private String payCenterOrderNo;
    private String notifyUrl;
    /**
     * The amount is kept as a string and signed exactly as given, so its format must match what
     * the pay center expects.
     */
    private String totalFee;
    private String customContent;
    private String sign;
    /** 签名用的私钥，只参与签名 */
    private transient String privateKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getPayCenterOrderNo() {
        return payCenterOrderNo;
    }

    public void setPayCenterOrderNo(String payCenterOrderNo) {
        this.payCenterOrderNo = payCenterOrderNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Expected to hold CedupaySignature.getSignature of this object, computed after the signed
     * fields are set.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
