/*
 * Carries one show flag, fixed at construction and read through isShow.
 */
package com.dev.lei.mode.bean;

/**
 * 是否显示温度
 */
public class ShowTempEvent {
    private boolean show;

    public ShowTempEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
