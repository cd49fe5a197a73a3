/*
 * Extends Car24Car1 by caching the last four door flags given to showDoorView, so refresh() can
 * redraw with them. Before the first showDoorView call, refresh draws all four as false.
 */
package com.dev.lei.view.widget;

import android.content.Context;

/**
 * Car4 车辆图片轮播的一页，车辆左侧（车头灯、左门）的画法与 Car24Car1 相同。
 * 另记下最近一次的车门状态，refresh() 用它重画一遍，让只改了锁状态时解锁图标也能跟上。
 */
public class Car4Car1 extends Car24Car1 {

    private boolean leftFront, leftRear, rightFront, rightRear;

    public Car4Car1(Context context) {
        super(context);
    }

    @Override
    public void showDoorView(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        this.leftFront = leftFront;
        this.leftRear = leftRear;
        this.rightFront = rightFront;
        this.rightRear = rightRear;
        super.showDoorView(leftFront, leftRear, rightFront, rightRear);
    }

    public void refresh() {
        // Calls super directly, because the cached flags are already the ones to draw.
        super.showDoorView(leftFront, leftRear, rightFront, rightRear);
    }
}
