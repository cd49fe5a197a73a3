package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Aliyun push's AndroidPopupActivity (not served by any registry): the activity a
 * tapped system notice opens. On create it hands the notice's title, summary and extra map to
 * onSysNoticeOpened. deliver(...) is the push service receiving a notice on this machine: it shows
 * the notice in the notification tray, and tapping it opens the given subclass with the notice.
 */
public abstract class AndroidPopupActivity extends Activity {

    private static final String EXTRA_TITLE = "push_title";
    private static final String EXTRA_SUMMARY = "push_summary";
    private static final String EXTRA_EXT_MAP = "push_ext_map";
    private static final String CHANNEL_ID = "aliyun_push";
    private static int noticeId;

    public static void deliver(Context context, Class<? extends AndroidPopupActivity> popupActivity,
                               String title, String summary, Map<String, String> extMap) {
        Intent intent = new Intent(context, popupActivity);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUMMARY, summary);
        intent.putExtra(EXTRA_EXT_MAP, extMap == null ? new HashMap<String, String>() : new HashMap<>(extMap));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = ++noticeId;
        PendingIntent open = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知", NotificationManager.IMPORTANCE_HIGH));
        Notification notice = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(summary)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notice);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_TITLE)) {
            Map<String, String> extMap = (Map<String, String>) intent.getSerializableExtra(EXTRA_EXT_MAP);
            onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY), extMap);
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
