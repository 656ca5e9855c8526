/*
 * Describes a coupon offered for a commodity: name and content text, a discount amount or rate, a
 * minimum order amount, rule type and result codes, and validity strings. It also records whether
 * the current user already holds or has used the coupon. Only content has a setter.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponEntity implements Serializable {
    private String couponId;
    private String couponName;
    private String content;
    /** 减免金额或折扣 */
    private BigDecimal discount;
    /**
     * Order amount the coupon requires; with ruleResult 1, a limit of 100 and a discount of 20,
     * the coupon reads as spend 100, get 20 off.
     */
    private BigDecimal minAmountLimit;
    private int preferentialRulesType;
    /** 1减免2打折 */
    private int ruleResult;
    private String startTime;
    private String endTime;
    /** 1已领取 */
    private int hasHave;
    /** 1已使用 */
    private int hasUse;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getMinAmountLimit() {
        return minAmountLimit;
    }

    public int getPreferentialRulesType() {
        return preferentialRulesType;
    }

    public int getRuleResult() {
        return ruleResult;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * CurriculumSummaryFragment's coupon dialog checks this for 1 and does not claim such coupons
     * again.
     */
    public int getHasHave() {
        return hasHave;
    }

    public int getHasUse() {
        return hasUse;
    }
}
