/*
 * Carries one int type code, fixed when the event is built.
 */
package com.dev.lei.mode.event;

/**
 * 车辆变化：2 车辆信息或列表变化 3 车主变更 4 启动时长变化
 */
public class BaseCarEvent {
    private int type;

    public BaseCarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
