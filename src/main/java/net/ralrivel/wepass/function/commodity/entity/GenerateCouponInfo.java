/*
 * Describes a coupon instance the user already holds: instance id, name, discount, minimum amount,
 * rule result and end time, all read-only. PayPriceCouponItemAdapter shows its name, derived
 * content text and end time in each row.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class GenerateCouponInfo implements Serializable {
    /** 用户领取的优惠券实例ID */
    private String instanceId;
    private String couponName;
    private BigDecimal discount;
    private BigDecimal minAmountLimit;
    /** 1减免2打折 */
    private int ruleResult;
    private String endTime;

    public String getInstanceId() {
        return instanceId;
    }

    public String getCouponName() {
        return couponName;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getMinAmountLimit() {
        return minAmountLimit;
    }

    public int getRuleResult() {
        return ruleResult;
    }

    public String getEndTime() {
        return endTime;
    }
}
