package com.dev.lei.mode.event;

/**
 * 车控页面设置变化
 */
public class ChangeCarControlRightEvent {
}
