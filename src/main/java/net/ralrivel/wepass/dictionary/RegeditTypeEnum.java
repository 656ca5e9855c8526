/*
 * Lists the two registration kinds, each pairing a string value with a display label; parse picks
 * one from an int code and getEnumValues lists both in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 注册类型枚举
 *
 */
public enum RegeditTypeEnum {
    THREE_APP("3", "注册"),
    SEVEN_APP("7", "题库注册");

    private String value;
    private String label;

    private RegeditTypeEnum(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * A switch maps 1 to THREE_APP and 2 to SEVEN_APP; any other int, such as 0 or 3, leaves
     * result null, so callers must check for null.
     */
    public static RegeditTypeEnum parse(int value) {
        RegeditTypeEnum result = null;
        switch (value) {
            case 1:
                result = THREE_APP;
                break;
            case 2:
                result = SEVEN_APP;
                break;
        }

        return result;
    }

    public static List<RegeditTypeEnum> getEnumValues() {
        return Arrays.asList(RegeditTypeEnum.values());
    }
}
