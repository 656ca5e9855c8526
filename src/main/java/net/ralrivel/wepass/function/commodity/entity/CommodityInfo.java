/*
 * Describes a commodity for listings and detail screens: identity, name, feature text, a
 * constitute flag field, type and label, two cover image URLs, and original and present prices. It
 * also carries buyer, review, class-hour and question counts, a teacher name, start and end times
 * as strings, and an assistance flag. Several fields have getters only, so within this class only
 * their setters' counterparts can change after loading.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class CommodityInfo implements Serializable {
    private String id;
    private String name;
    /** 商品特色 */
    private String feature;
    /** 商品组成，位标志 */
    private int constitute;
    private int commodityType;
    private String labelName;
    private String coverPictureUrl;
    private String appCoverPictureUrl;
    /**
     * BigDecimal keeps the exact decimal amount, so a price such as 19.90 is held without double
     * rounding; both prices are null until set.
     */
    private BigDecimal originalPrice;
    private BigDecimal presentPrice;
    private int buyNum;
    /** 评价数 */
    private int allNum;
    private int classHour;
    private int questionNum;
    private String teacherName;
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeature() {
        return feature;
    }

    /**
     * Returns the raw flag int; callers test single bits, for example a value of 5 has the bits
     * for 1 and 4 set.
     */
    public int getConstitute() {
        return constitute;
    }

    public void setConstitute(int constitute) {
        this.constitute = constitute;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public String getAppCoverPictureUrl() {
        return appCoverPictureUrl;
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

    public int getBuyNum() {
        return buyNum;
    }

    /**
     * This is the review count; the purchase count is buyNum.
     */
    public int getAllNum() {
        return allNum;
    }

    public int getClassHour() {
        return classHour;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /** 1有辅导老师 */
    private int isAssistance;

    /**
     * Returns the raw int; only the value 1 carries the meaning noted on the field, and no other
     * value is interpreted here.
     */
    public int getmIsAssistance() {
        return isAssistance;
    }
}
