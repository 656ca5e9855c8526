/*
 * Two resolution levels, SD with value 1 and HD with value 2, each with a Chinese display label.
 */
package com.bokecc.live.widget.media.resolution;

/**
 * 视频清晰度
 */
public enum ResolutionTypeEnum {

    SD(1, "标清"),

    HD(2, "高清");

    private int value;
    private String label;

    ResolutionTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
