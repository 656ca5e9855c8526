/*
 * One product card in a home column. It holds names, a cover image URL, a label, current and
 * original prices, a buyer count, a start and end time, a teacher name, class hours and a question
 * count. Values are read only through getters.
 */
package net.ralrivel.wepass.function.main.entity;

import java.math.BigDecimal;

/**
 * 首页栏目中的商品
 */
public class HomeColumnEntity {

    private String commodityId;
    private String commodityName;
    private String coverPictureUrl;
    private String labelName;
    /**
     * Both prices use BigDecimal, so money amounts keep exact decimal values.
     */
    private BigDecimal presentPrice;
    private BigDecimal originalPrice;
    private int buyNum;
    private String startTime;
    private String endTime;
    /**
     * An int code that this class stores without interpreting.
     */
    private int constitute;
    private String teacherName;
    private int classHour;
    private int questionNum;

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public String getLabelName() {
        return labelName;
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
