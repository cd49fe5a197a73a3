package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for Aliyun push's MiPushRegister (not served by any registry): the Xiaomi vendor channel. This
 * machine has no MiPush push service, so no vendor channel is registered and messages come through
 * the main push channel, as the SDK does on a phone without it.
 */
public class MiPushRegister {

    public static void register(Context context, String appId, String appKey) {
    }
}
