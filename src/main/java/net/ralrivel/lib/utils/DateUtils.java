/*
 * Date helpers built on SimpleDateFormat, where Date, millisecond and string conversions all pass
 * through date2String and String2Date. Those two use DEFAULT_DATE_FORMAT when the format is null
 * and turn null or unparsable input into an empty string or null. Day counts and relative labels
 * divide by the MINUTE, HOUR and DAY millisecond constants. A new formatter is built on each call,
 * so no formatter is shared between threads.
 */
package net.ralrivel.lib.utils;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.ralrivel.lib.WepassConstant;

/**
 * 日期工具类。format 参数为 null 时使用 DEFAULT_DATE_FORMAT。
 */
public class DateUtils {
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String HOURS_MINUTE = "HH:mm";
    public static final String CHINESE_YY_MM = "yyyy年MM月";
    public static final String CHINESE_MM_DD = "MM月dd日";
    public static final String CHINESE_SHORT = "yyyy年MM月dd日 HH:mm";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 服务器当前时间：本机时间加上启动时算出的与服务器的时间差
     */
    public static long getRemoteServerTimeMillis() {
        return System.currentTimeMillis() + WepassConstant.CURRENT_TIME_LATE_BIAS;
    }

    public static String date2String(String format, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format == null ? DEFAULT_DATE_FORMAT : format).format(date);
    }

    public static String formatDate(Date date, String format) {
        return date2String(format, date);
    }

    public static String longToStr(long millis, String format) {
        return date2String(format, new Date(millis));
    }

    /**
     * 解析日期字符串，失败返回 null；只按格式长度解析，多余的部分（如时分秒）被忽略
     */
    public static Date String2Date(String date, String format) {
        if (StringUtil.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format == null ? DEFAULT_DATE_FORMAT : format).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把 DEFAULT_DATE_FORMAT 的日期字符串转换为 format 格式，无法解析时返回空串
     */
    public static String String2String(String date, String format) {
        // The input is always parsed with DEFAULT_DATE_FORMAT, whatever output format is asked
        // for: "2016-01-01 10:00" with "yyyy.MM.dd" gives "2016.01.01".
        return date2String(format, String2Date(date, null));
    }

    /**
     * 今天（yyyy-MM-dd）
     */
    public static String getStringDateShort() {
        return date2String(null, new Date());
    }

    /**
     * 今天零点
     */
    public static Date getNow() {
        // Formatting today as yyyy-MM-dd and parsing it back is what drops the hours, minutes and
        // seconds.
        return String2Date(getStringDateShort(), null);
    }

    /**
     * 两个日期（yyyy-MM-dd）相差的天数：date1 - date2；无法解析时返回 0
     */
    public static long getDays(String date1, String date2) {
        Date d1 = String2Date(date1, null);
        Date d2 = String2Date(date2, null);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // Rounding instead of truncating absorbs a 23- or 25-hour day across a daylight-saving
        // change, so day 10 minus day 1 of a month is still 9.
        return Math.round((d1.getTime() - d2.getTime()) / (double) DAY);
    }

    /**
     * 从 millis 到 date 还剩的整天数
     */
    public static long getDays(Date date, long millis) {
        // Integer division truncates toward zero: 36 hours left gives 1, and a date already past
        // gives zero or a negative count.
        return (date.getTime() - millis) / DAY;
    }

    /**
     * date 是否在 base 加上 months 个月的时间点之前（含该时间点），months 为负表示往前推
     */
    public static boolean belongDate(Date date, Date base, int months) {
        if (date == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(base);
        c.add(Calendar.MONTH, months);
        // Using !after makes the boundary inclusive. With base on January 31 and months 1,
        // Calendar clamps to the last day of February, and a date equal to that instant returns
        // true.
        return !date.after(c.getTime());
    }

    /**
     * 是否已到开始前30分钟
     */
    public static boolean getTime30(Date startTime, long now) {
        return now >= startTime.getTime() - 30 * MINUTE;
    }

    /**
     * 按距今时长显示时间：1分钟内“刚刚”，1小时内“x分钟前”，1天内“x小时前”，7天内“x天前”，更早显示日期
     */
    public static void changeTimePoint(long diff, TextView textView, Date date) {
        String text;
        // The branches go from shortest to longest span, so each label uses the largest unit below
        // its limit: 90 minutes shows the hours label with 1. A negative diff falls into this
        // first branch.
        if (diff < MINUTE) {
            text = "刚刚";
        } else if (diff < HOUR) {
            text = diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            text = diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            text = diff / DAY + "天前";
        } else {
            text = date2String(null, date);
        }
        textView.setText(text);
    }
}
