/*
 * Reports whether each vendor push channel can be used on this phone by asking RomUtils which
 * manufacturer's ROM the system runs.
 */
package com.dev.lei.push;

import com.blankj.utilcode.util.RomUtils;

/**
 * 厂商推送通道只在对应品牌的手机上可用，按系统 ROM 判断。
 */
public class PushSupport {

    private PushSupport() {
    }

    public static boolean isHuaweiSupported() {
        return RomUtils.isHuawei();
    }

    public static boolean isXiaomiSupported() {
        return RomUtils.isXiaomi();
    }

    public static boolean isOppoSupported() {
        return RomUtils.isOppo();
    }

    public static boolean isVivoSupported() {
        return RomUtils.isVivo();
    }
}
