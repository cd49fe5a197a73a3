/*
 * Writes log lines under a fixed tag, each prefixed with the calling method's file, name and line
 * taken from the current stack trace. All three log methods do nothing while enabled is false, and
 * all of them write at error level through Log.e.
 */
package com.dravefen.apconfiglib;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "apconfig";
    /**
     * Starts false, the default for a static boolean, which keeps every log method silent.
     */
    private static boolean enabled;

    private static String getCallerInfo() {

        StackTraceElement[] arr = Thread.currentThread().getStackTrace();
        if (arr == null) {
            return null;
        }

        String callerInfo = null;
        for (StackTraceElement aStackTraceElement : arr) {
            // Filtering the thread class
            if (!aStackTraceElement.isNativeMethod()
                    && !aStackTraceElement.getClassName().equals(
                    Thread.class.getName())
                    && !aStackTraceElement.getClassName().equals(
                    LogUtil.class.getName())) {
                callerInfo = "[" + aStackTraceElement.getFileName() + "-"
                        + aStackTraceElement.getMethodName() + "(),"
                        + aStackTraceElement.getLineNumber() + "]";
                return callerInfo;
            }
        }

        // Null when every frame is filtered out; the callers then log the bare message.
        return callerInfo;
    }

    public static void logException(Exception e) {
        if (!enabled)
            return;

        String callerInfo = getCallerInfo();
        String errorMessage = "";

        if (callerInfo != null) {
            errorMessage += callerInfo + " : " + e;
        } else {
            errorMessage += e;
        }

        Log.e(TAG, errorMessage);
    }

    public static void logError(String message) {
        if (!enabled)
            return;

        String callerInfo = getCallerInfo();
        String errorMessage = message;

        if (callerInfo != null) {
            errorMessage = callerInfo + " : " + errorMessage;
        }

        Log.e(TAG, errorMessage);
    }


    public static void logDebug(String message) {
        if (!enabled)
            return;

        String callerInfo = getCallerInfo();
        String errorMessage = message;

        if (callerInfo != null) {
            errorMessage = callerInfo + " : " + errorMessage;
        }

        Log.e(TAG, errorMessage);
    }
}
