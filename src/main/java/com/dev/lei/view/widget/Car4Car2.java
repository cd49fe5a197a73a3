/*
 * Extends Car24Car2 by caching the last four door flags given to showDoorView, so refresh() can
 * redraw with them. Before the first showDoorView call, refresh draws all four as false.
 */
package com.dev.lei.view.widget;

import android.content.Context;

/**
 * Car4 车辆图片轮播的一页，车辆右侧（尾灯、右门）的画法与 Car24Car2 相同。
 * 另记下最近一次的车门状态，refresh() 用它重画一遍，让只改了锁状态时解锁图标也能跟上。
 */
public class Car4Car2 extends Car24Car2 {

    private boolean leftFront, leftRear, rightFront, rightRear;

    public Car4Car2(Context context) {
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
