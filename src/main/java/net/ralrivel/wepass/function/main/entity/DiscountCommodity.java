/*
 * One product in a discount campaign. It holds the product's id, name, image and label, its price,
 * the rule and discount values, two purchase counts, and start and end times kept as strings.
 * Every field has a getter only.
 */
package net.ralrivel.wepass.function.main.entity;

import java.math.BigDecimal;

/**
 * 优惠活动商品：type 11 秒杀、12 团购；ruleResult 1 减免固定金额，否则按折扣
 */
public class DiscountCommodity {

    private int type;
    private String commodityId;
    private String commodityName;
    private String commodityImg;
    private String labelName;
    /**
     * Price and discount use BigDecimal, so money amounts keep exact decimal values rather than
     * binary floating-point approximations.
     */
    private BigDecimal commodityPrice;
    private int ruleResult;
    private BigDecimal discount;
    private int buyNum;
    private int allNum;
    /**
     * The times are plain strings; no parsing or format check happens here.
     */
    private String startTime;
    private String endTime;

    public int getType() {
        return type;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityImg() {
        return commodityImg;
    }

    public String getLabelName() {
        return labelName;
    }

    public BigDecimal getCommodityPrice() {
        return commodityPrice;
    }

    public int getRuleResult() {
        return ruleResult;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getAllNum() {
        return allNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
