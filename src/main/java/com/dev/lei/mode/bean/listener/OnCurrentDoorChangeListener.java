/*
 * A single callback that receives the door info which has become current.
 */
package com.dev.lei.mode.bean.listener;

import com.dev.lei.mode.bean.DoorInfoBean;

/**
 * 当前门变化
 */
public interface OnCurrentDoorChangeListener {
    void onDoorChange(DoorInfoBean doorInfoBean);
}
