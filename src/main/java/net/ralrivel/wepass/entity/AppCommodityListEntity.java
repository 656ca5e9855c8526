/*
 * Carries one shop commodity for list display: id and name, cover, prices, sales count, label, a
 * time window, teacher and counts of class hours and questions. It implements Serializable with a
 * fixed serialVersionUID of 1 and exposes getters only.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商城商品列表项
 */
public class AppCommodityListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String coverPictureUrl;
    /**
     * Prices are BigDecimal, which keeps decimal amounts exact; they can be null when unset, while
     * the int counts default to 0.
     */
    private BigDecimal presentPrice;
    private BigDecimal originalPrice;
    private int buyNum;
    private String labelName;
    /**
     * Start and end times are kept as plain strings and never parsed here.
     */
    private String startTime;
    private String endTime;
    private int constitute;
    private String teacherName;
    private int classHour;
    private int questionNum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getConstitute() {
        return constitute;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getClassHour() {
        return classHour;
    }

    public int getQuestionNum() {
        return questionNum;
    }
}
