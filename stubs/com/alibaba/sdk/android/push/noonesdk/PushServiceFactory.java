package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for Aliyun push's PushServiceFactory (not served by any registry): makes the one
 * in-memory CloudPushService of the app at init.
 */
public class PushServiceFactory {

    private static CloudPushService cloudPushService;

    public static synchronized void init(Context context) {
        if (cloudPushService == null) {
            cloudPushService = new CloudPushService(context.getApplicationContext());
        }
    }

    public static CloudPushService getCloudPushService() {
        return cloudPushService;
    }
}
