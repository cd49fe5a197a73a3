/*
 * Reports which push channels are switched on, each read from a string resource and enabled only
 * when that resource equals "1"; the fallback channel is always off.
 */
package com.dev.lei.push;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

public class PushChannels {

    private PushChannels() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int channelVersion = 12;

    public static boolean isOppoEnabled() {
        // The resource is read on every call through the application context, so the value follows
        // the current resource configuration.
        return "1".equals(Utils.getApp().getString(R.string.oppo));
    }

    public static boolean isAliyunEnabled() {
        return "1".equals(Utils.getApp().getString(R.string.aliyun));
    }

    public static boolean isFallbackEnabled() {
        return false;
    }

    public static boolean isHuaweiEnabled() {
        return "1".equals(Utils.getApp().getString(R.string.huawei));
    }

    public static boolean isVivoEnabled() {
        return "1".equals(Utils.getApp().getString(R.string.vivo));
    }

    public static boolean isJPushEnabled() {
        return "1".equals(Utils.getApp().getString(R.string.jpush));
    }

    public static boolean isXiaomiEnabled() {
        return "1".equals(Utils.getApp().getString(R.string.xiaomi));
    }
}
