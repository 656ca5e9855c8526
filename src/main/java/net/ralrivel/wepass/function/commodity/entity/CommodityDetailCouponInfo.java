/*
 * Holds one coupon or discount rule for a commodity: its names, the minimum spend, the discount
 * amount, a rule type and whether the current order meets the rule. compareTo gives these objects
 * a natural order by minimum spend and then by discount, so a list of them can be sorted with
 * Collections.sort.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.math.BigDecimal;

/**
 * 商品详情-优惠券信息实体类
 */
public class CommodityDetailCouponInfo  implements Comparable<CommodityDetailCouponInfo> {

    private String name;
    /**
     * 最低使用金额
     */
    private BigDecimal minAmountLimit;
    /**
     * 折扣
     */
    private BigDecimal discount;

    /**
     * 优惠规则type
     */
    private int preferentialRulesType;

    /**
     * 是否符合使用规则
     */
    private int ruleResult;

    /**
     * 优惠券展示-名字
     */
    private String couponName;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getMinAmountLimit() {
        return minAmountLimit;
    }

    public void setMinAmountLimit(BigDecimal minAmountLimit) {
        this.minAmountLimit = minAmountLimit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getPreferentialRulesType() {
        return preferentialRulesType;
    }

    public void setPreferentialRulesType(int preferentialRulesType) {
        this.preferentialRulesType = preferentialRulesType;
    }

    public int getRuleResult() {
        return ruleResult;
    }

    public void setRuleResult(int ruleResult) {
        this.ruleResult = ruleResult;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    @Override
    public int compareTo(CommodityDetailCouponInfo info) {
        // Both objects need a non-null minAmountLimit, and on a tie a non-null discount, or
        // BigDecimal.subtract throws NullPointerException.
        BigDecimal minAmount = this.getMinAmountLimit().subtract(info.getMinAmountLimit());
        int minAmountResult = minAmount.compareTo(BigDecimal.ZERO);

        // Equal limits fall back to the discount: limits 100 and 100.00 tie because
        // BigDecimal.compareTo ignores scale, then discounts 10 and 5 give 5 > 0, so the coupon
        // with 10 sorts after.
        if(minAmountResult==0){
            BigDecimal discount = this.getDiscount().subtract(info.getDiscount());
            int discountResult = discount.compareTo(BigDecimal.ZERO);
            return discountResult;
        }
        return minAmountResult;
    }
}
