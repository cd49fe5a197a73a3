/*
 * Pairs a category type with a show flag, so one event class covers every badge. Both values are
 * fixed at construction.
 */
package com.dev.lei.mode.event;

/**
 * 消息红点：type 0-3 各消息分类，4 总的消息图标
 */
public class ShowMsgCircleEvent {
    private int type;
    private boolean show;

    public ShowMsgCircleEvent(int type, boolean show) {
        this.type = type;
        this.show = show;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }
}
