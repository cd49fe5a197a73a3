package com.dev.lei.mode.event;

/**
 * 车辆颜色变化
 */
public class ChangeCarColorEvent {
}
