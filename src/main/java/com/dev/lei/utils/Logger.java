/*
 * Offers verbose-to-error log methods, each with and without a tag, but every method body is
 * empty, so calls print nothing whatever is passed.
 */
package com.dev.lei.utils;

public class Logger {
    private static final boolean debugEnabled = false;
    public static final String TAG = "weichelian";

    public static final void verbose(String log) {
    }

    public static final void verbose(String tag, String log) {
    }

    public static final void debug(String log) {
    }
    public static final void debug(String tag, String log) {
    }
    public static final void info(String log) {
    }
    public static final void info(String tag, String log) {
    }
    public static final void warn(String log) {
    }
    public static final void warn(String tag, String log) {
    }
    public static final void error(String log) {
    }
    public static final void error(String tag, String log) {
    }

}
