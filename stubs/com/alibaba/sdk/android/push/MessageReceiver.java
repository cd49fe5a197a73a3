package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Stand-in for Aliyun push's MessageReceiver (not served by any registry): the app's receiver of
 * pass-through messages, registered in the manifest for ACTION_RECEIVE. deliver(...) is the push
 * service receiving a pass-through message on this machine: it sends the app the broadcast, and
 * onReceive hands the message to onMessage.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    private static final String EXTRA_TITLE = "push_title";
    private static final String EXTRA_CONTENT = "push_content";

    public static void deliver(Context context, String title, String content) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
    }

    protected abstract void onMessage(Context context, CPushMessage message);
}
