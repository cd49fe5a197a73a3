/*
 * Declares seven display callbacks, one for each vehicle status value, and each value is passed as
 * a String rather than a number.
 */
package com.dev.lei.mode.bean.listener;

/**
 * 右侧菜单显示的车辆状态
 */
public interface RightPageState {
    void showBoxState(String state);

    void showEngine(String state);

    void showLock(String state);

    void showMilleage(String milleage);

    void showSpeed(String speed);

    void showTemp(String temp);

    void showVolleate(String volleate);
}
