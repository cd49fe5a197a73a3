/*
 * Each instance wraps one NotificationCompat builder. Subclasses fill in content through the
 * buildNotification hook, and build runs that hook before producing the Notification.
 */
package com.dev.lei.push;

import android.app.Notification;
import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.lei.lib_push.PushUtil;

/**
 * 推送通知的构建基类：子类在 buildNotification 中设置样式与内容，build() 生成通知。
 * 通知发在推送渠道上，点击后自动消失。
 */
public abstract class PushBuilder {

    /**
     * Created when the instance is constructed, using the application context and the push channel
     * id. Each setter below writes into this one builder.
     */
    private final NotificationCompat.Builder builder =
            new NotificationCompat.Builder(Utils.getApp(), PushUtil.CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true);

    protected abstract void buildNotification();

    /**
     * These setters return PushBuilder, so subclass-only calls such as addMessage must come before
     * them in a chain.
     */
    public PushBuilder setStyle(NotificationCompat.Style style) {
        builder.setStyle(style);
        return this;
    }

    public PushBuilder setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public PushBuilder setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public PushBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public Notification build() {
        // The hook runs again on each call against the same builder, so calling build twice
        // applies the hook's settings twice.
        buildNotification();
        return builder.build();
    }
}
