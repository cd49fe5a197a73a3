/*
 * Handles a pass-through push by parsing its JSON body twice, once into a string map and once into
 * PushMsgEvent. It posts the event, then shows a notification that carries the map as extras.
 */
package com.dev.lei.push;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dev.lei.app.MainActivity;
import com.dev.lei.mode.event.PushMsgEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云透传消息：内容是推送字段的 JSON（与 PushMsgEvent 同名），打开的页面收到 PushMsgEvent，
 * 通知栏显示 soundText，点击回到主页面并带上这些字段。
 */
public class PushMessageReceiver extends MessageReceiver {

    /**
     * Because the id is fixed, each new message replaces the previous notification instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        // The map keeps every top-level key as sent, including keys PushMsgEvent has no field for,
        // so the tapped notification receives all of them.
        Map<String, String> fields = new Gson().fromJson(message.getContent(), new TypeToken<HashMap<String, String>>() {}.getType());
        PushMsgEvent event = new Gson().fromJson(message.getContent(), PushMsgEvent.class);
        // The event is posted before the notification is built, so subscribers get it first.
        EventBus.getDefault().post(event);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The string fields are copied into a HashMap<String, Object> and passed as the pending
        // intent's extras.
        manager.notify(NOTIFICATION_ID, new InboxPushBuilder().addMessage(event.soundText)
                .setContentTitle(message.getTitle())
                .setContentIntent(IntentHelper.createPendingIntentWithExtras(MainActivity.class, new HashMap<String, Object>(fields)))
                .build());
    }
}
