/*
 * Builds Intents for leaving the app: the system app-details settings page through utilcode, and a
 * VIEW intent for a URL.
 */
package com.dev.lei.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 跳转用 Intent
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 本应用（或指定包名）的系统设置详情页
     */
    public static Intent getLaunchAppDetailsSettingsIntent(String packageName) {
        return com.blankj.utilcode.util.IntentUtils.getLaunchAppDetailsSettingsIntent(packageName, true);
    }

    /**
     * 用浏览器（或能处理该链接的应用）打开地址
     */
    public static Intent getExplorerIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows starting this intent from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
