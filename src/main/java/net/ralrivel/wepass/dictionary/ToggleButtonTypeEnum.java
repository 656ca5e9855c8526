/*
 * Identifies the two cache toggles in settings, allowing caching off Wi-Fi and caching to the
 * phone by default, each with an int code, a label and an ext string. parse finds a toggle by code
 * and getEnumValues lists both in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 设置vodcache按钮选中枚举
 */
public enum  ToggleButtonTypeEnum implements IDictionary {
    CacheValidNotWifi(1, "允许非Wif环境缓存", "CacheValidNotWifi"),
    CacheSaveInMobile(2, "默认缓存到手机", "CacheSaveInMobile");

    private int value;
    private String label;
    /**
     * For both constants ext repeats the constant's own name as text, e.g. "CacheSaveInMobile".
     */
    private String ext;

    private ToggleButtonTypeEnum(int value, String label, String ext) {
        this.value = value;
        this.label = label;
        this.ext = ext;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Only 1 and 2 are matched; any other code falls through and returns null.
     */
    public static ToggleButtonTypeEnum parse(int value) {
        ToggleButtonTypeEnum result = null;
        switch (value) {
            case 1:
                result = CacheValidNotWifi;
                break;
            case 2:
                result = CacheSaveInMobile;
                break;

        }

        return result;
    }

    public static List<ToggleButtonTypeEnum> getEnumValues() {
        return Arrays.asList(ToggleButtonTypeEnum.values());
    }
}
