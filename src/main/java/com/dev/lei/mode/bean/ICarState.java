/*
 * Lets car-status logic drive the vehicle picture without touching the views. Each method sets one
 * part; for example, showDoorView takes one flag per door.
 */
package com.dev.lei.mode.bean;

/**
 * 车辆图片页显示车辆状态（灯、门、发动机、锁、尾箱、车轮）。
 */
public interface ICarState {
    void showAnimLight(boolean longClick, boolean isLongPress);

    void showDoorView(boolean isLeftFront, boolean isRightFront, boolean isLeftBack, boolean isRightBack);

    void showEngineView(boolean start, boolean longClick, String type);

    void showLightView(boolean on);

    void showLockView(boolean on);

    void showTailBoxView(boolean open);

    void showWheel(int type);
}
