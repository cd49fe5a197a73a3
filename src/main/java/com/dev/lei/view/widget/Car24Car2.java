/*
 * Shows the right side of a car, with tail lights, the trunk, the right doors and an unlock icon,
 * and updates them through the ICarState calls. Door and trunk images switch by selected state,
 * and the tail lights switch by visibility. showEngineView and showAnimLight drive the same tail
 * lights as showLightView. showLockView only stores the lock flag, which takes effect at the next
 * showDoorView call. showWheel does nothing here.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ICarState;

public class Car24Car2 extends RelativeLayout implements ICarState {

    private ImageView tailLight1;
    private ImageView tailLight2;
    private ImageView trunkOpen;
    private ImageView rightDoor2;
    private ImageView rightDoor1;
    private ImageView rightUnlock;

    public Car24Car2(Context context) {
        this(context, null);
    }

    public Car24Car2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car24Car2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void showWheel(int angle) {

    }

    private void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.car24_car2, this);

        tailLight1 = rootView.findViewById(R.id.iv_car_tail_light);
        trunkOpen = rootView.findViewById(R.id.iv_car9_remote_open);
        rightDoor2 = rootView.findViewById(R.id.iv_car9_door_right2);
        rightDoor1 = rootView.findViewById(R.id.iv_car9_door_right1);
        tailLight2 = rootView.findViewById(R.id.iv_car_tail_light2);

        rightUnlock = rootView.findViewById(R.id.iv_car_right_unlock);
    }

    @Override
    public void showAnimLight(boolean showLight, boolean showLeft) {
        // showLeft is ignored; both tail lights follow showLight.
        tailLight1.setVisibility(showLight ? VISIBLE : GONE);
        tailLight2.setVisibility(showLight ? VISIBLE : GONE);
    }

    /**
     * Last value from showLockView, read only by showDoorView.
     */
    private boolean locked;

    @Override
    public void showDoorView(boolean leftFronDoor, boolean leftRearDoor, boolean rightFrontDoor, boolean rightRearDoor) {
        rightDoor1.setSelected(rightFrontDoor);
        rightDoor2.setSelected(rightRearDoor);

        // The unlock icon shows only when the car is unlocked and every door is closed, the left
        // doors included, so this side agrees with the left-side view.
        if (locked || leftRearDoor || leftFronDoor || rightRearDoor || rightFrontDoor) {
            rightUnlock.setVisibility(GONE);
        } else {
            rightUnlock.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showEngineView(boolean engine, boolean isDriver, String driverMode) {
        // A running engine is shown by turning on both tail lights.
        showLightView(engine);
    }

    @Override
    public void showLightView(boolean light) {
        tailLight1.setVisibility(light ? VISIBLE : GONE);
        tailLight2.setVisibility(light ? VISIBLE : GONE);
    }

    @Override
    public void showLockView(boolean lock) {
        locked = lock;
    }

    @Override
    public void showTailBoxView(boolean open) {
        trunkOpen.setSelected(open);
    }
}
