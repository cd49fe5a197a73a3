/*
 * Binds a simpler car control screen to the base class's state callbacks and shows doors, lock,
 * tailbox, the engine button and formatted voltage, temperature and mileage text. initView looks
 * up the views with findView, initEvents wires the buttons to listeners shared from the base
 * class, and showDefaultView feeds zeroed values through the same show methods. Several callbacks
 * have empty bodies, so GPS, start time, front lamp, brand and simulation updates leave this
 * screen unchanged.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;

public class Car38Fragment extends BaseCarFragment {
    private ImageView leftDoor1, leftDoor2, rightDoor1, rightDoor2, lockIcon;
    private ImageView lockButton, unlockButton, tailBoxButton,findButton,startButton,lightIcon;
    private TextView bleStatusText,voltageText,tempText,mileageText,carNumberText;
    private ImageView bleIcon;
    private String tag=this.getClass().getSimpleName();
    @Override
    protected void showVoltage(String voltage) {
        // The voltage string is passed as the format argument of the car_voltage resource, and the
        // concatenation turns a null voltage into the text "null".
        voltageText.setText(getString(R.string.car_voltage,""+voltage));
    }
    @Override
    protected void refreshControlState(boolean isCarStart, boolean needRefreshControl) {
        // The light icon follows start state here and engine state in showEngineSpeed, so
        // whichever runs last decides its visibility.
        lightIcon.setVisibility(isCarStart?View.VISIBLE:View.GONE);
    }
    @Override
    protected void showFrontLamp(boolean showLight) {
    }
    @Override
    void onBleConnectChange(boolean connect) {
        // Bluetooth state only shows or hides the pager area, and nothing happens when the
        // fragment is detached or pagerView is null.
        if(isAdded()){
            if(pagerView!=null) {
                pagerView.setVisibility(connect?View.VISIBLE:View.GONE);
            }
        }
    }
    @Override
    void resetControlView() {
    }
    @Override
    protected void setLockState(boolean isLocked) {
    }
    @Override
    void setSimulateEnabled(boolean enable) {
    }
    @Override
    protected void showBrandLogo(String brand) {
    }
    @Override
    protected void showPlateNo(String plateNo) {
        carNumberText.setText(plateNo);
    }
    @Override
    protected void showTemperature(String temper) {
        tempText.setText(getString(R.string.car_temp,""+temper));
    }
    @Override
    protected void showLocateState(boolean isReqSuc, boolean hasGps, String signal) {
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.car38_ctrl_fragment;
    }
    @Override
    protected void initView(View view) {
        leftDoor1 = findView(R.id.iv_car38_door_left1);
        leftDoor2 = findView(R.id.iv_car38_door_left2);
        // The right door fields are bound crosswise to the right1 and right2 ids; together with
        // showDoorStatus, this puts rightFront on the view with id right1 and rightBack on right2.
        rightDoor1 = findView(R.id.iv_car38_door_right2);
        rightDoor2 = findView(R.id.iv_car38_door_right1);
        lockIcon = findView(R.id.car38_iv_lock_icon);
        lockButton = findView(R.id.iv_car38_lock);
        unlockButton = findView(R.id.iv_car38_unlock);
        tailBoxButton = findView(R.id.iv_car38_tailbox);
        findButton = findView(R.id.iv_car38_find);
        startButton = findView(R.id.iv_car38_start);
        lightIcon = findView(R.id.iv_car_light);
        bleStatusText = findView(R.id.tv_ble_status);
        bleIcon = findView(R.id.iv_ble_icon);
        voltageText = findView(R.id.tv_voltage_text);
        tempText = findView(R.id.tv_temp_text);
        mileageText = findView(R.id.tv_mileage);
        carNumberText = findView(R.id.tv_car_number);
    }

    @Override
    protected void showDefaultView() {
        // The lock icon and Bluetooth area are not reset here and keep their last state.
        showTailbox(false);
        showDoorStatus(false,false,false,false);
        showEngineSpeed(false,true,"0");
        showMileage("0.0Km");
        // Temperature and voltage pass bare numbers, which their format resources then wrap.
        showTemperature("0.0");
        showVoltage("0.0");
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        leftDoor1.setSelected(leftFront);
        rightDoor2.setSelected(rightFront);
        leftDoor2.setSelected(leftBack);
        rightDoor1.setSelected(rightBack);
    }

    @Override
    protected void initEvents() {
        startButton.setOnClickListener(engineClickListener);
        lockButton.setOnClickListener(lockClickListener);
        unlockButton.setOnClickListener(unlockClickListener);
        tailBoxButton.setOnClickListener(tailBoxClickListener);
        findButton.setOnClickListener(findCarClickListener);
        carNumberText.setOnClickListener(carManagerClickListener);
    }

    @Override
    protected void showEngineSpeed(boolean isOn, boolean isRequest, String speed) {
        // The engine's on state alone drives the button and light, and the speed argument is not
        // used.
        startButton.setSelected(isOn);
        lightIcon.setVisibility(isOn?View.VISIBLE:View.GONE);
        logError("引擎:"+isOn);
    }

    @Override
    protected void showLockState(boolean isLock) {
        lockIcon.setSelected(isLock);
    }

    @Override
    protected void showMileage(String mileage) {
        mileageText.setText(getString(R.string.car_millage,""+mileage));
    }

    @Override
    protected void showEngineStartTime(String time) {
    }

    @Override
    protected void showTailbox(boolean isTailBox) {
        tailBoxButton.setSelected(isTailBox);
        logError("尾箱:"+isTailBox);
    }

}
