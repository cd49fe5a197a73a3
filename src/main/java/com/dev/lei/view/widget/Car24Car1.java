/*
 * Shows the left side of a car from layered images and updates them through the ICarState calls.
 * Door and trunk images switch by selected state, and the two light images switch by visibility.
 * showEngineView and showAnimLight drive the same lights as showLightView. showLockView only
 * records the lock flag; the unlock icon is recomputed in showDoorView, so a lock change shows at
 * the next door update. showWheel does nothing here.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ICarState;

public class Car24Car1 extends RelativeLayout implements ICarState {

    private ImageView light1;
    private ImageView light2;
    private ImageView trunkOpen;
    private ImageView leftDoor1;
    private ImageView leftDoor2;
    private ImageView leftUnlock;

    public Car24Car1(Context context) {
        this(context, null);
    }

    public Car24Car1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car24Car1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    @Override
    public void showWheel(int angle) {

    }

    public void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.car24_car1, this);

        light1 = rootView.findViewById(R.id.iv_car_light);
        light2 = rootView.findViewById(R.id.iv_car_light2);

        leftUnlock = rootView.findViewById(R.id.car_unlock_left);

        trunkOpen = rootView.findViewById(R.id.iv_car9_remote_open);
        leftDoor1 = rootView.findViewById(R.id.iv_car9_door_left1);
        leftDoor2 = rootView.findViewById(R.id.iv_car9_door_left2);
    }

    @Override
    public void showAnimLight(boolean showLight, boolean showLeft) {
        // showLeft is ignored; both lights follow showLight.
        light1.setVisibility(showLight ? VISIBLE : GONE);
        light2.setVisibility(showLight ? VISIBLE : GONE);
    }

    /**
     * Last value from showLockView, read only by showDoorView.
     */
    private boolean locked;

    @Override
    public void showDoorView(boolean leftFronDoor, boolean leftRearDoor, boolean rightFrontDoor, boolean rightRearDoor) {
        leftDoor1.setSelected(leftFronDoor);
        leftDoor2.setSelected(leftRearDoor);

        // The unlock icon appears only when the car is unlocked and all four doors are closed,
        // including the right doors this view does not draw.
        if (locked || leftRearDoor || leftFronDoor || rightRearDoor || rightFrontDoor) {
            leftUnlock.setVisibility(GONE);
        } else {
            leftUnlock.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showEngineView(boolean engine, boolean isDriver, String driverMode) {
        // A running engine is shown by turning on both lights.
        showLightView(engine);
    }

    @Override
    public void showLightView(boolean light) {
        light1.setVisibility(light ? VISIBLE : GONE);
        light2.setVisibility(light ? VISIBLE : GONE);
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
