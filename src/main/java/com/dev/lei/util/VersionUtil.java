/*
 * Decides whether the server's newest upgrade entry is newer than the installed app by comparing
 * dotted version names segment by segment as integers.
 */
package com.dev.lei.util;

import com.blankj.utilcode.util.AppUtils;
import com.dev.lei.mode.bean.UpgradeVersion;

import java.util.List;

/**
 * 版本比较。服务器返回的升级列表第一项是最新版本。
 */
public class VersionUtil {

    private VersionUtil() {
    }

    public static boolean hasNewVersion(List<UpgradeVersion> versions) {
        // Only the first entry is read; an empty list throws IndexOutOfBoundsException.
        return compareVersion(versions.get(0).getVersion(), AppUtils.getAppVersionName()) > 0;
    }

    /**
     * 按点分段逐段比较数字，如 "2.0.10" 大于 "2.0.9"；缺少的段当 0，非数字段当 0。
     */
    static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Non-digits are stripped first, so "3-beta" counts as 3; a segment with no digits
            // becomes "", fails to parse and counts as 0.
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
