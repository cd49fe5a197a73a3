/*
 * Event object carrying the newly selected LocatorBean; the reference is stored as given.
 */
package com.dev.lei.mode.bean;

/**
 * 切换选中的定位器
 */
public class ChangeLocatorEvent {
    private LocatorBean data;

    public ChangeLocatorEvent(LocatorBean data) {
        this.data = data;
    }

    public LocatorBean getData() {
        return data;
    }
}
