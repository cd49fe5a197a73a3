/*
 * Carries the new title string, fixed when the event is created.
 */
package com.dev.lei.mode.event;

/**
 * App 标题变化
 */
public class EventChangeAppTitle {
    private String title;

    public EventChangeAppTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
