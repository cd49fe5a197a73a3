/*
 * Stateless helpers for account input, build info, the saved area code and time strings. Time
 * comparison parses through TimeUtils, and formatting picks its pattern from the TIME_TYPE
 * constants.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.widget.EditText;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.BuildConfig;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 与应用、账号、时间格式相关的小工具。
 */
public class AppInfo {

    /**
     * 时间选择器的格式：1 只到日，3 到分钟，其它到秒。
     */
    public static final int TIME_TYPE_DATE = 1;
    public static final int TIME_TYPE_MINUTE = 3;

    private AppInfo() {
    }

    /**
     * 某年某月（1-12）的天数
     */
    public static int getMonthDays(int year, int month) {
        return TimeUtils.getDaysByYearMonth(year, month);
    }

    /**
     * 账号为手机号（区号另选，因此只校验 5 到 15 位数字）或邮箱。
     */
    public static boolean isValidAccount(String account) {
        if (StringUtils.isEmpty(account)) {
            return false;
        }
        // Example: "13800138000" passes the 5-to-15-digit check; a string containing letters
        // passes only if RegexUtils accepts it as an e-mail; "1234" fails both.
        return account.matches("\\d{5,15}") || RegexUtils.isEmail(account);
    }

    /**
     * 按 "yyyy-MM-dd HH:mm:ss" 比较两个时间，较新的排在前面。无法解析的时间当作最旧。
     */
    public static int compareTime(String time1, String time2) {
        long t1 = parseTime(time1);
        long t2 = parseTime(time2);
        // The arguments are swapped so that sorting with this puts later times first: a newer
        // time1 gives a negative result.
        return Long.compare(t2, t1);
    }

    private static long parseTime(String time) {
        Date date = StringUtils.isEmpty(time) ? null : TimeUtils.getParseDateTime(time);
        // Empty or unparseable strings become 0 ms (the epoch), so they sort after every real
        // time.
        return date == null ? 0 : date.getTime();
    }

    /**
     * 输入框内容，去掉首尾空格
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getBuildTag() {
        return BuildConfig.BUILD_TYPE;
    }

    /**
     * 连接测试服务器时带 "-test"，否则为空。
     */
    public static String getBuildSuffix() {
        return ApiConfig.useTestServer ? "-test" : "";
    }

    public static boolean isAppInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    /**
     * 手机号区号，形如 "+86"。未保存过时为中国区号。
     */
    public static String getAreaCode(Context context) {
        // Reads key_area_code from the default SPUtils store.
        return SPUtils.getInstance().getString("key_area_code", "+86");
    }

    public static String formatTime(long time, int timeType) {
        String pattern;
        // Any timeType other than 1 or 3, including 2, falls through to the full seconds pattern.
        if (timeType == TIME_TYPE_DATE) {
            pattern = "yyyy-MM-dd";
        } else if (timeType == TIME_TYPE_MINUTE) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
