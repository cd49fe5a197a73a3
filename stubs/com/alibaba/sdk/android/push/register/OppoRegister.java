package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for Aliyun push's OppoRegister (not served by any registry): the OPPO vendor channel. This
 * machine has no OPush push service, so no vendor channel is registered and messages come through
 * the main push channel, as the SDK does on a phone without it.
 */
public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
