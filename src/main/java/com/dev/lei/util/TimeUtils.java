/*
 * Formats and parses times in the server format "yyyy-MM-dd HH:mm:ss", a minute-precision variant
 * and the compact push format. Each call builds a new SimpleDateFormat with the China locale,
 * which avoids sharing a formatter that is not thread-safe. Parsing of the full format goes
 * through utilcode's TimeUtils, and the compact format is parsed here.
 */
package com.dev.lei.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式与换算。接口与服务器之间的时间格式为 "yyyy-MM-dd HH:mm:ss"。
 */
public class TimeUtils {

    private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    // 推送里不带分隔符的时间，如 20240301123000
    private static final String PATTERN_COMPACT = "yyyyMMddHHmmss";

    private TimeUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 当前时间，"yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowString() {
        return com.blankj.utilcode.util.TimeUtils.getNowString();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 Date，失败返回 null
     */
    public static Date string2Date(String time) {
        return com.blankj.utilcode.util.TimeUtils.string2Date(time);
    }

    public static String getNowDateString() {
        return getNowString();
    }

    /**
     * 当前时间往前 offsetMillis 毫秒的时间
     */
    public static String getLastDateString(long offsetMillis) {
        // Example: an offsetMillis of 86400000 gives this moment one day earlier; a negative
        // offset moves forward.
        return format(PATTERN_FULL).format(new Date(System.currentTimeMillis() - offsetMillis));
    }

    /**
     * 当前时间往前 offsetMillis 毫秒，精确到分钟；负数表示往后。
     */
    public static String getAuthorDateString(long offsetMillis) {
        return format(PATTERN_MINUTE).format(new Date(System.currentTimeMillis() - offsetMillis));
    }

    public static String getFormatDate(Date date) {
        return format(PATTERN_FULL).format(date);
    }

    /**
     * 某年某月（1-12）的天数
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first resets the day to 1, so a leftover day such as 31 cannot roll the
        // calendar into the next month before the maximum is read.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are 0-based, so month 2 becomes 1 (February); for the year 2024 this
        // returns 29.
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 Date，失败返回 null
     */
    public static Date getParseDateTime(String time) {
        return string2Date(time);
    }

    /**
     * "yyyyMMddHHmmss" 转 Date，失败返回 null
     */
    public static Date getParseDateTime2(String time) {
        try {
            // The parser is lenient by default, so out-of-range fields such as month 13 roll over
            // instead of failing; only unparseable text reaches the catch.
            return format(PATTERN_COMPACT).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 Calendar，失败返回 null（时间选择器此时用当前时间）
     */
    public static Calendar getParseCalendar(String time) {
        Date date = getParseDateTime(time);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
