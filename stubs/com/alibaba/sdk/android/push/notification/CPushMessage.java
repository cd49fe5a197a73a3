package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for Aliyun push's CPushMessage (not served by any registry): a pushed pass-through
 * message, its title and content as the server sent them.
 */
public class CPushMessage {

    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
