/*
 * Describes one entry of an order, which orderForm marks as a commodity, a package or a gift. A
 * package entry carries its id, ids, name and price, and lists its commodities in
 * pakeageCommodityVos. Any entry can list gifts in giftListVos. Both lists hold this same type, so
 * entries nest into a tree. Commodity fields, order-agreement fields and a checked flag for list
 * selection all sit on the same object.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MyOrderList implements Serializable {
    private String commodityId;
    private String commodityName;
    private String commodityImgUrl;
    private String coverPictureUrl;
    private String name;
    private String labelName;
    private String productId;
    private int constitute;
    private BigDecimal originalPrice;
    private BigDecimal presentPrice;
    /** 0商品 1套餐 2赠品 */
    private String orderForm;
    private String packageId;
    /**
     * packageIds sits beside the single packageId; both are read-only here.
     */
    private String packageIds;
    private String packageName;
    private BigDecimal packagePrice;
    /**
     * Nested entries of this same type; both lists are null when absent because nothing
     * initializes them, so code walking the tree must check before iterating.
     */
    private List<MyOrderList> pakeageCommodityVos;
    private List<MyOrderList> giftListVos;
    /**
     * Raw int with no setter; no value is interpreted here.
     */
    private int isMainCommodity;
    /** 1显示订单协议 */
    private int isShow;
    private String protocolId;
    private String versionNum;
    private String createTime;
    /**
     * Local selection state, separate from the server fields.
     */
    private boolean checked;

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

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getOrderForm() {
        return orderForm;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageIds() {
        return packageIds;
    }

    public String getPackageName() {
        return packageName;
    }

    public BigDecimal getPackagePrice() {
        return packagePrice;
    }

    public List<MyOrderList> getPakeageCommodityVos() {
        return pakeageCommodityVos;
    }

    public List<MyOrderList> getGiftListVos() {
        return giftListVos;
    }

    public int getIsMainCommodity() {
        return isMainCommodity;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
