/*
 * initInCtx works in three steps: on Android 8.0 and later it creates a high-importance channel
 * with id CHANNEL_ID, then initialises the push SDK, then registers with it. Registration is
 * asynchronous, so the listener is called later from the SDK callback, and only on success.
 */
package com.lei.lib_push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * 推送初始化：建通知渠道，初始化并注册推送服务，注册成功后回调本机的推送设备号。
 */
public class PushUtil {

    private static final String TAG = "PushUtil";
    /**
     * 推送通知所用的渠道 id
     */
    public static final String CHANNEL_ID = "push";

    public interface OnDeviceIdListener {
        void onDeviceId(String deviceId);
    }

    private PushUtil() {
    }

    /**
     * @param channelName 通知渠道名称（系统设置里可见）
     * @param channelDesc 通知渠道说明
     * @param listener    注册成功后收到设备号；注册失败只记日志
     */
    public static void initInCtx(Context context, String channelName, String channelDesc, OnDeviceIdListener listener) {
        // Notification channels exist only from API 26; creating an existing id again updates its
        // name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDesc);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // The SDK is initialised before the push service is fetched and registered.
        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id comes from the service, not from the response string; listener
                // must not be null here.
                listener.onDeviceId(pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "push register failed: " + errorCode + " " + errorMessage);
            }
        });
    }
}
