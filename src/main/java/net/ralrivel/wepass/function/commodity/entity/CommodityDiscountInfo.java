/*
 * Groups a commodity's discounts into three lists: coupons, full-cut rules and promotions. Coupons
 * and full-cut rules share CommodityDetailCouponInfo, so either list sorts by minimum spend then
 * discount; promotions are DiscountCommodity items. A list is null unless it has been set.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;

/**
 * 优惠信息
 * 优惠券：couponInfo
 * 满减：fullCut
 * 促销：preferentialInfo
 */
public class CommodityDiscountInfo extends CommonEntity {

    /**
     * 优惠券List
     */
    private List<CommodityDetailCouponInfo> couponInfo;
    /**
     * 满减List
     */
    private List<CommodityDetailCouponInfo> fullCut;
    /**
     * 促销List
     */
    private List<DiscountCommodity> preferentialInfo;

    public List<CommodityDetailCouponInfo> getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(List<CommodityDetailCouponInfo> couponInfo) {
        this.couponInfo = couponInfo;
    }

    public List<CommodityDetailCouponInfo> getFullCut() {
        return fullCut;
    }

    public void setFullCut(List<CommodityDetailCouponInfo> fullCut) {
        this.fullCut = fullCut;
    }

    /**
     * Returns the stored list itself, so changes made to it show in this object.
     */
    public List<DiscountCommodity> getPreferentialInfo() {
        return preferentialInfo;
    }

    public void setPreferentialInfo(List<DiscountCommodity> preferentialInfo) {
        this.preferentialInfo = preferentialInfo;
    }
}
