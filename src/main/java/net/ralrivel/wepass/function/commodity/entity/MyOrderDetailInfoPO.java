/*
 * Flattens orders into typed rows for a single list. The level field picks whether a row is the
 * order header, a commodity line or the footer. Order fields (ids, number, type, close and pay
 * status, pay price, original cost, time) sit beside commodity fields (id, name, image, label,
 * product id, constitute, prices) and order-agreement fields. Every field has both a getter and a
 * setter, so a row is built by setting fields one at a time, and myOrderDetailInfo holds a
 * MyOrderDetailInfo next to the flat values.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class MyOrderDetailInfoPO implements Serializable {
    /** 0订单头 1商品行 2订单尾 */
    private int level;
    /**
     * A MyOrderDetailInfo, the element type of MyOrderInfo's list, held beside the flat fields.
     */
    private MyOrderDetailInfo myOrderDetailInfo;
    private String orderId;
    private String orderNo;
    private int orderType;
    /**
     * isClose and payStatus are raw int codes; this class does not interpret their values.
     */
    private int isClose;
    private int payStatus;
    /**
     * BigDecimal keeps exact amounts; these and the per-commodity prices below are null until set.
     */
    private BigDecimal payPrice;
    private BigDecimal originalCost;
    /**
     * Time is a string kept as given; no date parsing happens here.
     */
    private String time;
    private String commodityId;
    private String commodityName;
    private String commodityImgUrl;
    private String labelName;
    private String productId;
    private int constitute;
    private BigDecimal originalPrice;
    private BigDecimal presentPrice;
    /**
     * Raw int flag; in MyOrderList the field of the same name uses 1 to mean the order agreement
     * is shown, and protocolId with versionNum accompany it.
     */
    private int isShow;
    private String protocolId;
    private String versionNum;

    /**
     * The default of 0 means a row whose level is never set reads as a header.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MyOrderDetailInfo getMyOrderDetailInfo() {
        return myOrderDetailInfo;
    }

    public void setMyOrderDetailInfo(MyOrderDetailInfo myOrderDetailInfo) {
        this.myOrderDetailInfo = myOrderDetailInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public BigDecimal getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(BigDecimal originalCost) {
        this.originalCost = originalCost;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityImgUrl() {
        return commodityImgUrl;
    }

    public void setCommodityImgUrl(String commodityImgUrl) {
        this.commodityImgUrl = commodityImgUrl;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getConstitute() {
        return constitute;
    }

    public void setConstitute(int constitute) {
        this.constitute = constitute;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(BigDecimal presentPrice) {
        this.presentPrice = presentPrice;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}
