/*
 * Carries one order's detail: identifiers, close, payment, source and type codes, the paid and
 * original amounts, a time string, and the ordered items and packages as MyOrderList lists. It
 * implements Serializable, so it can travel in an Intent or Bundle; writing it succeeds only if
 * every MyOrderList element is serializable too.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 我的订单-订单详情实体类
 */
public class MyOrderDetailInfo implements Serializable {
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 是否关闭
     */
    private int isClose;
    /**
     * 支付状态
     */
    private int payStatus;
    /**
     * 订单来源
     */
    private int orderSource;
    /**
     * 支付价格
     */
    private BigDecimal payPrice;
    /**
     * 订单类型
     */
    private int orderType;
    /**
     * 订单时间
     */
    private String time;
    /**
     * Single commodities and packages come in separate lists of the same element type, so a screen
     * showing the whole order has to read both.
     */
    private List<MyOrderList> detailList;
    private List<MyOrderList> packageList;
    private String instanceId;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public BigDecimal getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(BigDecimal originalCost) {
        this.originalCost = originalCost;
    }

    /**
     * Declared after its accessors but serialized like any other field; it sits beside payPrice as
     * a second BigDecimal amount.
     */
    private BigDecimal originalCost;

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

    /**
     * isClose, payStatus, orderSource and orderType are plain int codes with no values defined
     * here, and each defaults to 0 until set.
     */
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

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * The time is kept as the raw string it was set with; nothing here parses it.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<MyOrderList> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<MyOrderList> detailList) {
        this.detailList = detailList;
    }

    public List<MyOrderList> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<MyOrderList> packageList) {
        this.packageList = packageList;
    }
}
