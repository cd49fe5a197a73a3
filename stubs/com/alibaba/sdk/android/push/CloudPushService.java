package com.alibaba.sdk.android.push;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Aliyun push's CloudPushService (not served by any registry): the push channel on
 * this machine, kept in memory. The device id is derived from the app's package name and the
 * device's ANDROID_ID (32 hex digits, like the SDK's); register always succeeds; bindAccount needs
 * a registered device and keeps the account until unbindAccount.
 */
public class CloudPushService {

    private final String deviceId;
    private boolean registered;
    private String account;

    public CloudPushService(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + androidId;
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public void register(Context context, CommonCallback callback) {
        registered = true;
        if (callback != null) {
            callback.onSuccess("success");
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (!registered) {
            if (callback != null) {
                callback.onFailed("-1", "push service is not registered");
            }
            return;
        }
        this.account = account;
        if (callback != null) {
            callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        if (callback != null) {
            callback.onSuccess("success");
        }
    }
}
