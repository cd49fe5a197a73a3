/*
 * Static helpers for finding the current process name by pid, testing doubles for near-zero, and
 * turning a date-time string into epoch seconds.
 */
package com.dev.lei.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProcessDateUtils {

    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();  //获得当前进程id
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the first running process whose pid matches this one, or an empty string when
        // none matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    public static boolean isZero(double num) {
        // Values strictly within 0.01 of zero count as zero, e.g. 0.009 is zero but 0.01 is not.
        return Math.abs(num - 0) < 0.01;
    }

    public static boolean areBothZero(double num1, double num2) {
        return ProcessDateUtils.isZero(num1) && ProcessDateUtils.isZero(num2);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" pattern and truncates milliseconds to whole seconds; text
     * that fails to parse yields 0.
     */
    public static long parseTimestampSeconds(String dateStr){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime() / 1000;
    }

}
