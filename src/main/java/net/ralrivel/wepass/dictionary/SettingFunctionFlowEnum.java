/*
 * Enumerates the bind, change-bind and unbind flows for the mobile number, QQ and WX accounts in
 * settings, each as an int code, a Chinese label and an ext string. parse maps a code back to its
 * flow and getEnumValues lists all eight in declaration order. The mobile number has no unbind
 * flow here, so no code maps to one.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 绑定参数枚举
 */
public enum SettingFunctionFlowEnum implements IDictionary {
    MobileBind(1, "绑定手机号", "MobileBind"),
    MobileChangeBind(2, "换绑手机号", "MobileChangeBind"),
    QQBind(3, "绑定QQ", "QQBind"),
    QQChangeBind(4, "换绑QQ", "QQChangeBind"),
    QQUnBind(5, "解绑QQ", "QQUnBind"),
    WXBind(6, "绑定微信", "WXBind"),
    WXChangeBind(7, "换绑微信", "WXChangeBind"),
    WXUnBind(8, "解绑微信", "WXUnBind");

    private int value;
    private String label;
    /**
     * For every constant shown, ext spells exactly the same text as the constant's own name, e.g.
     * QQUnBind carries "QQUnBind".
     */
    private String ext;

    private SettingFunctionFlowEnum(int value, String label, String ext) {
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
     * Codes run from 1 to 8 without gaps, one per constant in declaration order, e.g. 5 gives
     * QQUnBind; 0, negative numbers and 9 or above return null.
     */
    public static SettingFunctionFlowEnum parse(int value) {
        SettingFunctionFlowEnum result = null;
        switch (value) {
            case 1:
                result = MobileBind;
                break;
            case 2:
                result = MobileChangeBind;
                break;
            case 3:
                result = QQBind;
                break;
            case 4:
                result = QQChangeBind;
                break;
            case 5:
                result = QQUnBind;
                break;
            case 6:
                result = WXBind;
                break;
            case 7:
                result = WXChangeBind;
                break;
            case 8:
                result = WXUnBind;
                break;

        }

        return result;
    }

    public static List<SettingFunctionFlowEnum> getEnumValues() {
        return Arrays.asList(SettingFunctionFlowEnum.values());
    }
}
