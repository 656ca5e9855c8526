/*
 * Names the upload kinds as an int code plus a lowercase text label; parse finds a constant by
 * code and getEnumValues lists the three in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 上传枚举
 *
 */
public enum UploadModelEnum implements IDictionary {
    /**
     * Here the label is the constant's name in lower case rather than Chinese display text, e.g.
     * Avatar carries "avatar".
     */
    Default(1, "default"),
    Avatar(2, "avatar"),
    Feedback(3, "feedback"),  ;

    private int value;
    private String label;

    private UploadModelEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    /**
     * Codes 1, 2 and 3 map to Default, Avatar and Feedback in that order; any other int returns
     * null.
     */
    public static UploadModelEnum parse(int value) {
        UploadModelEnum result = null;
        switch (value) {
            case 1:
                result = Default;
                break;
            case 2:
                result = Avatar;
                break;
            case 3:
                result = Feedback;
                break;
        }

        return result;
    }

    public static List<UploadModelEnum> getEnumValues() {
        return Arrays.asList(UploadModelEnum.values());
    }
}
