/*
 * Builds a notification from a list of messages on top of PushBuilder: several messages become
 * inbox-style lines with a count summary, a single message becomes the plain content text, and no
 * messages leaves the notification untouched.
 */
package com.dev.lei.push;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class InboxPushBuilder extends PushBuilder {
    private List<String> messages;

    public InboxPushBuilder addMessage(String m) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(m);
        return this;
    }
    public InboxPushBuilder setMessages(List<String> m) {
        messages = m;
        return this;
    }
    @Override
    protected void buildNotification() {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Example: three messages add three lines and a summary showing 3.
        if (messages != null && messages.size() > 0) {
            if (messages.size() > 1) {
                for(String m: messages) {
                    inboxStyle.addLine(m);
                }
                inboxStyle.setSummaryText("你收到了[" + messages.size() + "]条信息");
                setStyle(inboxStyle);
            } else if(messages.size() == 1) {
                setContentText(messages.get(0));
            }
        }

    }
}
