/*
 * Describes one favourite commodity in the favourites list: collect id, name, image URL, label,
 * live times, teacher, counts and prices, plus two UI flags, checked and showCheckBox.
 */
package net.ralrivel.wepass.entity;

import java.math.BigDecimal;

/**
 * 收藏的商品
 */
public class CollectionList {

    private String collectId;
    private String name;
    private String url;
    private String labelName;
    /**
     * Live start and end times stay as unparsed strings.
     */
    private String liveStartTime;
    private String liveEndTime;
    private int constitute;
    private String teacherName;
    private int classHour;
    private int questionNum;
    /**
     * Prices are BigDecimal and can be null when absent, whereas the int counts read as 0.
     */
    private BigDecimal presentPrice;
    private BigDecimal originalPrice;
    private int buyNum;
    /**
     * checked and showCheckBox are the only fields with setters; both default to false and are
     * list state kept on the item, changing without touching the other data.
     */
    private boolean checked;
    private boolean showCheckBox;

    public String getCollectId() {
        return collectId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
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

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
}
