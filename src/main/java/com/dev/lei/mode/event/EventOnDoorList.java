/*
 * Holds the caller's door list itself rather than a copy, so later edits to that list show through
 * this event.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.DoorInfoBean;

import java.util.List;

/**
 * 门列表已加载
 */
public class EventOnDoorList {
    private List<DoorInfoBean> doorList;

    public EventOnDoorList(List<DoorInfoBean> doorList) {
        this.doorList = doorList;
    }
}
