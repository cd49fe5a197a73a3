/*
 * Builds the system Bluetooth settings Intent, flagged NEW_TASK so a non-activity context can
 * start it.
 */
package com.dev.lei.utils;

import android.content.Intent;
import android.provider.Settings;

/**
 * 系统页面的跳转 Intent
 */
public class ActivityNav {

    private ActivityNav() {
    }

    /**
     * 系统蓝牙设置页，用于和设备配对
     */
    public static Intent getBondPage() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
