/*
 * Shows one vehicle's state on a car-control screen and forwards button presses to the shared
 * handlers of BaseCarFragment. initView binds the views, and initEvents, which needs them bound,
 * attaches the click wrappers and the EngineView2 callbacks. The show* overrides update images and
 * text; the tail box and door hints are kept in three string fields and joined by refreshMessage
 * into one message line. The engine button's look and rotating ring are driven by
 * setEngineRunning, which both the hold callback and showEngineSpeed call, coordinated through the
 * engineStarted flag so that one does not undo the other.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car14Fragment extends BaseCarFragment {

    private ImageView lightImage;
    private TextView closeSimulatorText;
    private ImageView doorImage;
    private TextView messageText;
    private LinearLayout trunkLayout;
    private LinearLayout unlockLayout;
    private LinearLayout lockLayout;
    private LinearLayout findLayout;

    private ImageView trunkImage;
    private ImageView unlockImage;
    private ImageView lockImage;
    private ImageView findImage;
    private TextView carNumberText;
    private ImageView engineImage;
    private ImageView engineAnimImage;
    private EngineView2 engineView;
    private ImageView gpsStatusImage;
    private ImageView netStatusImage;
    private TextView mileageText;
    private TextView tempText;//温度
    private TextView status02Text;
    private TextView runTimeText;//发车时间
    private ImageView tailBoxStateImage;
    private ImageView unlockStateImage;
    private ImageView lockStateImage;
    private ImageView findStateImage;

    private String pageName = "Car14Fragment";
    /**
     * Hint fragments for the message line; each is empty while its part is closed and holds a
     * string resource while it is open, and refreshMessage joins them in this order.
     */
    private String tailBoxHintText = "";
    private String leftDoorText = "";
    private String rightDoorText = "";
    /**
     * Loaded on first use in setEngineRunning and reused by every later start.
     */
    private RotateAnimation rotateAnimation;
    private ImageView enginePressImage;
    /**
     * True while the engine widget is being held; during that time showEngineSpeed leaves the
     * button animation to the hold callback.
     */
    private boolean engineStarted = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.car14_ctrl_fragment;
    }

    /**
     * With the engine already on, the shared engine handler runs straight away. Otherwise, when
     * there is no BLE connection and the current car reports itself offline, a hint is shown and
     * nothing is sent; in the remaining cases a start-time dialog opens first.
     */
    private void onStartClick(DialogInterface e) {
        if (engineOn) {
            triggerEngineClick();
            return;
        }
        boolean isConnect = CarBleManager.getInstance().isConnected();
        if (!isConnect && nowInfo != null && !nowInfo.isIsOnline()) {
            showBleControlHint("240108000000000000000024");
            return;
        }
        // The dialog's result is delivered to onLocationReady, which carries on the start
        // sequence.
        CityPickerDialogs.getInstance().showEngineStartTimeDialog(getActivity(), this::onLocationReady);
    }

    private void triggerEngineClick() {
        engineClickListener.onClick(engineView);
    }

    private void onLocationReady(String e) {
        syncEngineStartTime();
        // The start time is synced first and the engine handler runs 2000 ms later on the widget's
        // handler, giving the sync that much time before the start request follows.
        engineView.postDelayed(this::triggerEngineClick, 2000);
    }

    /**
     * These wrappers pass the tapped layout on as the view, so the shared listeners get the layout
     * instead of the icon inside it.
     */
    private void onTrunkClick(View view) {
        tailBoxClickListener.onClick(view);
    }

    private void onUnlockClick(View view) {
        unlockClickListener.onClick(view);
    }

    private void onLockClick(View view) {
        lockClickListener.onClick(view);
    }

    private void onFindClick(View view) {
        findCarClickListener.onClick(view);
    }

    private void onRunTimeClick(View view) {
        engineTimeClickListener.onClick(view);
    }

    private void onCloseClick(View view) {
        setSimulating(false);
    }

    @Override
    protected void initView(View view) {
        lightImage = findView(R.id.iv_car_light);
        messageText = findView(R.id.tv_msg);
        doorImage = findView(R.id.iv_car_door);
        trunkLayout = findView(R.id.ll_ctrl_trunk);
        unlockLayout = findView(R.id.ll_ctrl_unlock);
        lockLayout = findView(R.id.ll_ctrl_lock);
        findLayout = findView(R.id.ll_ctrl_find);

        trunkImage = findView(R.id.iv_ctrl_trunk);
        unlockImage = findView(R.id.iv_ctrl_unlock);
        lockImage = findView(R.id.iv_ctrl_lock);
        findImage = findView(R.id.iv_ctrl_find);
        carNumberText = findView(R.id.tv_car_number);
        engineImage = findView(R.id.iv_engine);
        engineAnimImage = findView(R.id.iv_engine_anim);
        engineView = findView(R.id.ev_engine);
        netStatusImage = findView(R.id.iv_net_status);
        mileageText = findView(R.id.tv_mileage);
        tempText = findView(R.id.tv_temp);//温度
        status02Text = findView(R.id.tv_status_02);
        runTimeText = findView(R.id.tv_run_time);//发车时间

        tailBoxStateImage = findView(R.id.iv_state_tail_box);
        unlockStateImage = findView(R.id.iv_state_unlock);
        lockStateImage = findView(R.id.iv_state_lock);
        findStateImage = findView(R.id.iv_state_find);
        closeSimulatorText = findView(R.id.tv_close_simulator);
        gpsStatusImage = findView(R.id.iv_gps_status);
        enginePressImage = findView(R.id.iv_engine_press);
    }

    @Override
    void resetControlView() {

    }

    /**
     * The control rows listen on their whole LinearLayout, so a tap anywhere in a row triggers the
     * action.
     */
    @Override
    protected void initEvents() {
        trunkLayout.setOnClickListener(this::onTrunkClick);
        unlockLayout.setOnClickListener(this::onUnlockClick);
        lockLayout.setOnClickListener(this::onLockClick);
        findLayout.setOnClickListener(this::onFindClick);
        carNumberText.setOnClickListener(carManagerClickListener);
        runTimeText.setOnClickListener(this::onRunTimeClick);
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onHoldChanged(boolean holding) {
                // Holding also syncs the start time. If the engine is not running, the button
                // shows the running animation for as long as the hold lasts and goes back when it
                // is released.
                engineStarted = holding;
                if (holding) {
                    syncEngineStartTime();
                }
                if (!engineOn) {
                    setEngineRunning(holding);
                }
            }

            @Override
            public void onPressRequested() {
                syncEngineStartTime();
            }

            @Override
            public void onStart() {
                engineClickListener.onClick(engineView);
            }

            @Override
            public void onCountdownTick(boolean holding, int secondsRemaining) {
            }
        });
        closeSimulatorText.setOnClickListener(this::onCloseClick);
        // This replaces the onRunTimeClick listener set above, because a View keeps only one click
        // listener. Both paths end in engineTimeClickListener.
        runTimeText.setOnClickListener(engineTimeClickListener);
    }

    @Override
    void setSimulateEnabled(boolean isSimulate) {
        // Every show method checks isAdded first, so calls that arrive while the fragment is not
        // attached leave the views alone.
        if (isAdded()) {
            closeSimulatorText.setVisibility(isSimulate ? (View.VISIBLE) : (View.GONE));
        }
    }

    @Override
    protected void showPlateNo(String carNum) {
        if (isAdded()) {
            carNumberText.setText(carNum);
        }
    }

    @Override
    protected void showLockState(boolean arm) {
        // Exactly one of the lock and unlock state markers is visible, and their icons are
        // selected as opposites.
        if (isAdded()) {
            lockStateImage.setVisibility((arm) ? (View.VISIBLE) : (View.GONE));
            lockImage.setSelected(arm);

            unlockStateImage.setVisibility((arm) ? (View.GONE) : (View.VISIBLE));
            unlockImage.setSelected(!arm);
        }
    }

    // Joins the open tail box / door hints and drops the trailing separator
    private void refreshMessage() {
        String msg = tailBoxHintText + leftDoorText + rightDoorText;
        // The empty check also protects the substring below, because substring(0, -1) on an empty
        // string would throw StringIndexOutOfBoundsException.
        if (StringUtils.isEmpty(msg)) {
            messageText.setVisibility(View.GONE);
            return;
        }

        messageText.setVisibility(View.VISIBLE);
        // Removes the last character of the joined text, so each non-empty fragment is expected to
        // end with one separator character.
        msg = msg.substring(0, msg.length() - 1);
        messageText.setText(msg);
    }

    @Override
    protected void showFrontLamp(boolean isOpen) {
        isAdded();
    }

    @Override
    protected void setLockState(boolean isOn) {
        isAdded();
    }

    @Override
    protected void showTailbox(boolean isOpen) {
        if (isAdded()) {
            logError("尾箱:" + isOpen);
            // The state marker and the trunk icon follow the tail box, and the hint feeds the
            // shared message line.
            tailBoxStateImage.setVisibility((isOpen) ? (View.VISIBLE) : (View.GONE));
            trunkImage.setSelected(isOpen);

            tailBoxHintText = (isOpen) ? (getString(R.string.hint_tail_box_str)) : ("");
            refreshMessage();
        }
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (isAdded()) {
            // The door picture is shown if any of the four doors is open and hidden only when all
            // are closed.
            if (leftFront | leftBack | rightFront | rightBack) {
                doorImage.setVisibility(View.VISIBLE);
            } else {
                doorImage.setVisibility(View.GONE);
            }
            // Both hints are cleared first so a door that has closed drops its text. The left doors
            // set the left hint and the right doors the right hint.
            rightDoorText = "";
            leftDoorText = "";
            if (leftFront | leftBack) {
                leftDoorText = getString(R.string.hint_left_door_str);
            }
            if (rightBack | rightFront) {
                rightDoorText = getString(R.string.hint_right_door_str);
            }
            refreshMessage();
        }
    }

    @Override
    protected void showEngineSpeed(boolean isRun, boolean isRefresh, String speed) {
        // The lamp image follows the engine state here and the light state in refreshControlState,
        // so whichever call comes last decides whether it is visible.
        if (!isAdded()) return;
        engineView.setEngineStatus(isRun);
        lightImage.setVisibility(isRun ? (View.VISIBLE) : (View.GONE));
        // Skipped while the widget is held, so a status update during a hold does not stop or
        // restart the button animation.
        if (!engineStarted) {
            setEngineRunning(isRun);
        }
    }

    /**
     * Each view is checked for null, so this also works from onDestroy when initView never ran.
     * Starting swaps in the selected background, shows the press overlay and spins the ring;
     * stopping clears the animation.
     */
    private void setEngineRunning(boolean isRun) {
        if (engineImage != null)
            engineImage.setBackgroundResource((isRun) ? (R.drawable.car14_start_sel) : (R.drawable.car14_start_nor));

        if (isRun) {
            if (enginePressImage != null) {
                enginePressImage.setVisibility(View.VISIBLE);
            }
            if (engineAnimImage != null) {
                engineAnimImage.setVisibility(View.VISIBLE);
            }
            if (rotateAnimation == null) {
                rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car14_engin);
            }
            if (engineAnimImage != null) {
                // setAnimation and startAnimation both attach the same instance; startAnimation
                // restarts it from the beginning each time the engine is reported running.
                engineAnimImage.setAnimation(rotateAnimation);
                engineAnimImage.startAnimation(rotateAnimation);
            }
        } else {
            if (engineAnimImage != null) {
                engineAnimImage.clearAnimation();
                // The ring is set to INVISIBLE, which keeps its layout space, while the press
                // overlay is set to GONE.
                engineAnimImage.setVisibility(View.INVISIBLE);
            }
            if (enginePressImage != null) {
                enginePressImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void refreshControlState(boolean light, boolean ac) {
        // The lamp image follows light in every case; the find button and its marker follow light
        // only when ac is true and otherwise stay as they were.
        if (isAdded()) {
            lightImage.setVisibility((light) ? (View.VISIBLE) : (View.GONE));
            if (ac) {
                findImage.setSelected(light);
                findStateImage.setVisibility((light) ? (View.VISIBLE) : (View.GONE));
            }
        }
    }

    @Override
    protected void showMileage(String km) {
        if (isAdded()) {
            // The label and the value are built as HTML so that Html.fromHtml puts the value on a
            // second line in a different colour.
            String content = "今日里程<br/><font color='#13CAF4'>"
                    + km + "</font>";
            mileageText.setText(Html.fromHtml(content));
        }
    }

    @Override
    protected void showEngineStartTime(String time) {
        if (isAdded()) {
            runTimeText.setText(getString(R.string.car_start_time, "" + time));
        }
    }

    @Override
    protected void showTemperature(String temp) {
        if (isAdded()) {
            String content = "车内温度<br/><font color='#13CAF4'>"
                    + temp + "</font>";
            tempText.setText(Html.fromHtml(content));
        }
    }

    @Override
    protected void showVoltage(String temp) {
        if (isAdded()) {
            String content = "电瓶电压<br/><font color='#13CAF4'>"
                    + temp + "</font>";
            status02Text.setText(Html.fromHtml(content));
        }
    }

    @Override
    protected void showLocateState(boolean on, boolean signal, String speed) {
        // Speed is mapped to a level from 0 to 5: "37" gives (37+5)/10 = 4, "80" gives 8 and is
        // capped to 5, and "-20" gives -1, which is raised to 0. A speed that does not parse
        // leaves the level unchanged.
        if (isAdded()) {
            if (signal) {
                try {
                    int value = Integer.parseInt(speed);
                    value = (value + 5) / 10;
                    if (value > 5) {
                        value = 5;
                    }
                    if (value <= 0) {
                        value = 0;
                    }
                    netStatusImage.getDrawable().setLevel(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                netStatusImage.getDrawable().setLevel(0);
            }
            gpsStatusImage.setSelected(on);
        }
    }

    @Override
    protected void showBrandLogo(String number) {

    }

    @Override
    protected void showDefaultView() {
        // Resets the screen to a parked state; engine off is applied through showEngineSpeed,
        // which leaves the animation alone if the widget is still held.
        if (isAdded()) {
            showTailbox(false);
            showDoorStatus(false, false, false, false);
            showLockState(true);
            showEngineSpeed(false, true, "0");

            showMileage("0.0 Km");
            showTemperature("0.0 ℃");
            showVoltage("0.0 V");
        }
    }

    @Override
    void onBleConnectChange(boolean isConnect) {
        if (isAdded()) {
            // pagerView is visible only while a BLE connection exists; it is checked for null
            // because it is set outside this class.
            if (pagerView != null) pagerView.setVisibility(isConnect ? (View.VISIBLE) : (View.GONE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ring animation and hides the overlays so the rotation does not keep running
        // after the fragment is destroyed.
        setEngineRunning(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so analytics records how
        // long this screen was visible.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
}
