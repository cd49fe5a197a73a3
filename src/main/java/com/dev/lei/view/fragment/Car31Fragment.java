/*
 * Drives a dashboard-style car control screen that shows vehicle state, received through the base
 * class's show and refresh callbacks, on two car illustrations, a speed panel and status icons. A
 * speed update decides whether the board is in its selected (moving) state. That state is stored
 * in boardSelected, and the lamp methods read it later to choose which car image gets its light.
 * While the car moves, a main-looper Handler animates the road strip by cycling four drawables on
 * a fixed delay. A stop message or view teardown clears that loop. initView must run before
 * initEvents and before any show call, because those methods dereference the views it binds.
 */
package com.dev.lei.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.view.widget.EngineView2;

public class Car31Fragment extends BaseCarFragment {

    /**
     * Message codes for messageHandler: START draws one road frame and reschedules itself, and
     * STOP cancels the loop and resets the frame.
     */
    private static final int ROAD_MSG_START = 1;
    private static final int ROAD_MSG_STOP = 2;
    private TextView closeSimulatorText;
    private ImageView car1LeftDoor1, car1LeftDoor2, car1RightDoor1, car1RightDoor2;
    private ImageView car1Tailbox, car1Light;
    private ImageView car2RightDoor1, car2RightDoor2, car2LeftDoor1, car2LeftDoor2;
    private ImageView car2Tailbox, car2Light;
    private ImageView roadView;
    private RelativeLayout rootLayout;
    private TextView bleText, netText, gpsText, dyStateText;
    private ImageView bleIcon, netIcon, gpsIcon, dyStateIcon, lockStateIcon, unlockStateIcon;
    private TextView tempText, timeText, carNumberText, mileageText, zsText, speedText;
    private ImageView zsBg, speedBg;
    private View engineNormalLayout, engineSelectedLayout;
    private EngineView2 engineView;
    private ImageView lockButton, unlockButton, findButton, tailBoxButton;
    private RelativeLayout boardLayout;
    private View bleContainer, timeContainer;

    /**
     * Road animation frames; nextRoadImage walks this array backwards with wraparound.
     */
    private int[] roadImages = {R.drawable.car31_road_1,
            R.drawable.car31_road_2,
            R.drawable.car31_road_3,
            R.drawable.car31_road_4};

    /**
     * Multiplier for the frame delay in the handler (level * 70 ms). It is set to 6 on each start,
     * giving 420 ms per frame, and a value of 0 would end the loop at the next START.
     */
    private int roadSpeedLevel;
    private Handler messageHandler;
    /**
     * Starts one past the last index, so the first nextRoadImage call returns index 3, the last
     * frame.
     */
    private int roadImageIndex = roadImages.length;
    /**
     * Records the last applyBoardState call; refreshControlState and showFrontLamp read it to pick
     * which car's light image to show.
     */
    private boolean boardSelected;

    private void onCloseClicked(View view) {
        setSimulating(false);
    }

    /**
     * Queues a START or STOP for the road animation, and returns without posting once the fragment
     * is detached. The frame delay comes from the fixed level set here, not from the speed text.
     */
    private void sendRoadMessage(boolean isStart, String speed) {
        if (!isAdded()) {
            return;
        }
        if (isStart) {
            roadSpeedLevel = 6;
            messageHandler.sendEmptyMessage(ROAD_MSG_START);
        } else {
            messageHandler.sendEmptyMessage(ROAD_MSG_STOP);
        }
    }


    /**
     * 左侧引擎和仪表icon改变
     */
    @Override
    protected void showEngineSpeed(boolean isOn, boolean isRequest, String speed) {
        if (!isAdded()) {
            return;
        }

        applyEngineVisuals(isOn);

        // The parsed value only decides moving versus stopped, and the original string is what
        // gets displayed. Example: engine on with "35" selects the board, shows 35 and starts the
        // road; engine on with "0" shows 800 in zsText but keeps the board unselected and stops
        // the road.
        int speedValue = CarOperateUtils.parseIntFromFloat(speed);
        if (isOn) {
            zsText.setText("800");
        } else {
            zsText.setText("P");
        }
        if (isOn && speedValue > 0) {
            applyBoardState(true);
            speedText.setText(speed);
            sendRoadMessage(true, speed);
        } else {
            applyBoardState(false);
            speedText.setText("0");
            sendRoadMessage(false, speed);
        }
    }

    /**
     * Switches both dial backgrounds, the board background and the engine widget between their on
     * and off looks; this depends only on engine state, whereas applyBoardState also needs a
     * positive speed.
     */
    private void applyEngineVisuals(boolean isOn) {
        zsBg.setImageResource(isOn ? R.drawable.zs_bg_sel : R.drawable.zs_bg_nor);
        speedBg.setImageResource(isOn ? R.drawable.speed_bg_sel : R.drawable.speed_bg_nor);
        boardLayout.setBackgroundResource(isOn ? R.drawable.car31_board_sel : R.drawable.car31_board_nor);
        engineView.setEngineStatus(isOn);
    }

    /**
     * Swaps the root background and makes exactly one of the normal and selected engine layouts
     * visible; the flag is stored here so later lamp updates match the visible layout.
     */
    private void applyBoardState(boolean isOn) {
        rootLayout.setBackgroundResource(isOn ? R.drawable.car31_bg_sel : R.drawable.car31_bg_nor);
        engineNormalLayout.setVisibility(isOn ? View.GONE : View.VISIBLE);
        engineSelectedLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
        boardSelected = isOn;
    }

    @Override
    protected void showLocateState(boolean isReqSuc, boolean hasGps, String signal) {
        if (!isAdded()) {
            return;
        }
        if (hasGps) {
            try {
                // Example: signal 23 gives (23+5)/10 = 2; 4 gives 0 and is raised to 1; 60 gives 6
                // and is capped at 5, so a present GPS never shows level 0.
                int count = Integer.parseInt(signal);
                // map the signal value onto drawable levels 1..5
                int level = (count + 5) / 10;
                if (level > 5) {
                    level = 5;
                }
                if (level <= 0) {
                    level = 1;
                }
                netIcon.getDrawable().setLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Level 0 is used only when there is no GPS.
            netIcon.getDrawable().setLevel(0);
        }
        gpsIcon.setSelected(isReqSuc);
        netText.setText(hasGps ? R.string.online : R.string.offline_status);
    }

    @Override
    protected void showVoltage(String voltage) {
        if (!isAdded()) {
            return;
        }
        dyStateText.setText(voltage);
    }


    @Override
    protected void showTailbox(boolean isTailbox) {
        if (!isAdded()) {
            return;
        }
        tailBoxButton.setSelected(isTailbox);
        car1Tailbox.setSelected(isTailbox);
        car2Tailbox.setSelected(isTailbox);
    }

    @Override
    void resetControlView() {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Steps backwards and wraps from index 0 to the last index, so calls starting from the initial
     * index 4 return frames 3, 2, 1, 0, 3 and so on.
     */
    public int nextRoadImage() {
        roadImageIndex--;
        if (roadImageIndex < 0) {
            roadImageIndex = roadImages.length - 1;
        }
        return roadImages[roadImageIndex];
    }

    @Override
    protected void setLockState(boolean isLock) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void showLockState(boolean isLock) {
        if (!isAdded()) {
            return;
        }
        lockButton.setSelected(isLock);
        unlockButton.setSelected(!isLock);
        // The lock and unlock indicators are always set opposite to each other, so exactly one
        // shows its selected drawable.
        lockStateIcon.setImageResource(isLock ? R.drawable.car31_lock_state_sel
                : R.drawable.car31_lock_state_nor);
        unlockStateIcon.setImageResource(!isLock ? R.drawable.car31_unlock_state_sel
                : R.drawable.car31_unlock_state_nor);
    }

    @Override
    protected void refreshControlState(boolean isCarStart, boolean needRefreshControl) {
        if (!isAdded()) {
            return;
        }

        // A started car hides both lights; otherwise the light belonging to the car layout
        // currently shown appears, based on boardSelected from the last speed update.
        if (isCarStart) {
            car1Light.setVisibility(View.GONE);
            car2Light.setVisibility(View.GONE);
        } else {
            if (boardSelected) {
                car1Light.setVisibility(View.GONE);
                car2Light.setVisibility(View.VISIBLE);
            } else {
                car1Light.setVisibility(View.VISIBLE);
                car2Light.setVisibility(View.GONE);
            }
        }
        // The find button changes only when the caller asks for a control refresh.
        if (needRefreshControl) {
            findButton.setSelected(isCarStart);
        }
    }

    @Override
    protected void showTemperature(String temper) {
        if (!isAdded()) {
            return;
        }
        tempText.setText(temper);
    }

    @Override
    protected void showEngineStartTime(String time) {
        if (!isAdded()) {
            return;
        }
        // Appends a minute suffix to whatever time string arrives, including an empty one.
        timeText.setText(time + "min");

    }

    @Override
    protected void showMileage(String mileage) {
        if (!isAdded()) {
            return;
        }
        mileageText.setText(mileage);
    }

    @Override
    void onBleConnectChange(boolean connect) {
        if (!isAdded()) {
            return;
        }
        bleIcon.setSelected(connect);
        bleText.setText(connect ? R.string.bt_on : R.string.bt_off);
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (!isAdded()) {
            return;
        }
        car1LeftDoor1.setSelected(leftFront);
        car1LeftDoor2.setSelected(leftBack);
        car1RightDoor1.setSelected(rightFront);
        car1RightDoor2.setSelected(rightBack);

        car2LeftDoor1.setSelected(leftFront);
        car2LeftDoor2.setSelected(leftBack);
        car2RightDoor1.setSelected(rightFront);
        car2RightDoor2.setSelected(rightBack);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car31_ctrl_fragment;
    }

    @Override
    void setSimulateEnabled(boolean enable) {
        closeSimulatorText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the indicators to a parked, locked, offline state by going through the normal show
     * methods, so the same guards and board and road logic apply; showEngineSpeed with "0" also
     * posts a road STOP.
     */
    @Override
    protected void showDefaultView() {
        if (!isAdded()) {
            return;
        }
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        showEngineSpeed(false, true, "0");
        showMileage("0.0 Km");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
        // The empty signal is never parsed, because hasGps is false and the level goes straight to
        // 0.
        showLocateState(false, false, "");
        engineView.setEngineStatus(false);
    }

    @Override
    protected void showFrontLamp(boolean showLight) {
        if (!isAdded()) {
            return;
        }
        // Uses the same car-selection rule as refreshControlState when the lamp is on.
        if (!showLight) {
            car1Light.setVisibility(View.GONE);
            car2Light.setVisibility(View.GONE);
        } else {
            if (boardSelected) {
                car1Light.setVisibility(View.GONE);
                car2Light.setVisibility(View.VISIBLE);
            } else {
                car1Light.setVisibility(View.VISIBLE);
                car2Light.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showPlateNo(String plateNo) {
        if (!isAdded()) {
            return;
        }
        carNumberText.setText(plateNo);
    }

    @Override
    protected void showBrandLogo(String brand) {

    }

    @Override
    public void onDestroyView() {
        // Drops any pending road frames so the handler does not touch roadView after the view
        // hierarchy is gone.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        rootLayout = view.findViewById(R.id.rl_bg);
        bleContainer = view.findViewById(R.id.ll_ble);
        bleIcon = view.findViewById(R.id.iv_ble_status);
        bleText = view.findViewById(R.id.tv_ble);
        netIcon = view.findViewById(R.id.iv_net_status);
        netText = view.findViewById(R.id.tv_net);
        gpsIcon = view.findViewById(R.id.iv_gps_status);
        gpsText = view.findViewById(R.id.tv_gps);
        dyStateIcon = view.findViewById(R.id.iv_dy_state);
        dyStateText = view.findViewById(R.id.tv_dy);
        tempText = view.findViewById(R.id.tv_temp);
        timeContainer = view.findViewById(R.id.ll_time);
        timeText = view.findViewById(R.id.tv_time);
        carNumberText = view.findViewById(R.id.tv_car_number);
        mileageText = view.findViewById(R.id.tv_mileage);
        zsBg = view.findViewById(R.id.iv_zs);
        speedBg = view.findViewById(R.id.iv_speed);
        engineNormalLayout = view.findViewById(R.id.rl_engine_nor);
        engineSelectedLayout = view.findViewById(R.id.rl_engine_sel);

        car1LeftDoor1 = view.findViewById(R.id.iv_1_l1);
        car1LeftDoor2 = view.findViewById(R.id.iv_1_l2);
        car1RightDoor1 = view.findViewById(R.id.iv_1_r1);
        car1RightDoor2 = view.findViewById(R.id.iv_1_r2);
        car1Tailbox = view.findViewById(R.id.iv_1_tailbox);
        car1Light = view.findViewById(R.id.iv_1_light);


        car2RightDoor1 = view.findViewById(R.id.iv_2_r1);
        car2RightDoor2 = view.findViewById(R.id.iv_2_r2);
        car2LeftDoor1 = view.findViewById(R.id.iv_2_l1);
        car2LeftDoor2 = view.findViewById(R.id.iv_2_l2);
        car2Tailbox = view.findViewById(R.id.iv_2_tailbox);
        car2Light = view.findViewById(R.id.iv_2_light);

        roadView = view.findViewById(R.id.rv_road);
        engineView = view.findViewById(R.id.engine_vew);
        lockStateIcon = view.findViewById(R.id.iv_lock_state);
        unlockStateIcon = view.findViewById(R.id.iv_unlock_state);
        lockButton = view.findViewById(R.id.iv_btn_lock);
        unlockButton = view.findViewById(R.id.iv_btn_unlock);
        findButton = view.findViewById(R.id.iv_btn_find);
        tailBoxButton = view.findViewById(R.id.iv_btn_tail_box);
        closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
        boardLayout = view.findViewById(R.id.rl_board);
        speedText = view.findViewById(R.id.tv_speed);
        zsText = view.findViewById(R.id.tv_zs);
        // cycles the road images while the car is moving, stops on ROAD_MSG_STOP
        messageHandler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // A message delivered after detach is ignored.
                if (!isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case ROAD_MSG_START:
                        // Removing any queued START first keeps at most one frame loop pending,
                        // even when speed updates arrive repeatedly.
                        messageHandler.removeMessages(ROAD_MSG_START);
                        if (roadSpeedLevel != 0) {
                            roadView.setImageResource(nextRoadImage());
                            messageHandler.sendEmptyMessageDelayed(ROAD_MSG_START, roadSpeedLevel * 70);
                        }
                        break;
                    case ROAD_MSG_STOP:
                        // Clears every pending message, including a scheduled START, then shows
                        // the first road frame.
                        messageHandler.removeCallbacksAndMessages(null);
                        roadView.setImageResource(R.drawable.car31_road_1);
                        break;
                }
            }
        };

    }

    @Override
    protected void initEvents() {
        closeSimulatorText.setOnClickListener(this::onCloseClicked);
        // A press request only calls syncEngineStartTime, and the actual start is forwarded to the
        // shared engineClickListener with engineView as the clicked view.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onPressRequested() {
                syncEngineStartTime();
            }

            @Override
            public void onHoldChanged(boolean isHolding) {

            }

            @Override
            public void onCountdownTick(boolean isFront, int countDownSecond) {

            }

            @Override
            public void onStart() {
                engineClickListener.onClick(engineView);
            }
        });
        // The remaining controls reuse listeners supplied by the base class.
        lockButton.setOnClickListener(lockClickListener);
        unlockButton.setOnClickListener(unlockClickListener);
        findButton.setOnClickListener(findCarClickListener);
        tailBoxButton.setOnClickListener(tailBoxClickListener);
        carNumberText.setOnClickListener(carManagerClickListener);
        timeContainer.setOnClickListener(engineTimeClickListener);
    }
}
