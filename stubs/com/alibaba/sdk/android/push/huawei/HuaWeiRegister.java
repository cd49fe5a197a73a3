package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

/**
 * Stand-in for Aliyun push's HuaWeiRegister (not served by any registry): the Huawei vendor channel. This
 * machine has no HMS push service, so no vendor channel is registered and messages come through
 * the main push channel, as the SDK does on a phone without it.
 */
public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
