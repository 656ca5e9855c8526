/*
 * Checks whether a string parses strictly with the given SimpleDateFormat pattern; null input
 * gives false.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为给定格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String date, String format) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Non-lenient parsing rejects out-of-range fields instead of rolling them over, e.g.
        // "2021-02-30" with "yyyy-MM-dd".
        sdf.setLenient(false);
        try {
            sdf.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
