package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for Aliyun push's VivoRegister (not served by any registry): the vivo vendor channel. This
 * machine has no vivo push service, so no vendor channel is registered and messages come through
 * the main push channel, as the SDK does on a phone without it.
 */
public class VivoRegister {

    public static void register(Context context) {
    }
}
