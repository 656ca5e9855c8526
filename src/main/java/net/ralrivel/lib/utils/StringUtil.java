/*
 * String helpers for null-or-empty checks, a coupon validity range built from two
 * DEFAULT_DATE_FORMAT strings through DateUtils.String2String, and two-decimal money formatting.
 */
package net.ralrivel.lib.utils;

import java.math.BigDecimal;

/**
 * 字符串工具类
 */
public class StringUtil {

    /** null 或长度为 0 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 优惠券有效期，如 "2016.01.01-2016.12.31"（取两个时间的日期部分）
     */
    public static String getCouponTimeRange(String startTime, String endTime) {
        // A side that cannot be parsed becomes an empty string, so the result may be just "-" or
        // have one side missing.
        return DateUtils.String2String(startTime, "yyyy.MM.dd") + "-" + DateUtils.String2String(endTime, "yyyy.MM.dd");
    }

    /** 保留两位小数（四舍五入），如 12.5 -> "12.50" */
    public static String get2FractionDigits(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
