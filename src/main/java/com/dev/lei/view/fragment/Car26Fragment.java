/*
 * Drives one car-control screen: initView binds the views of car26_ctrl_fragment and configures
 * the road animation, initEvents then attaches click handlers and the engine-start callbacks, and
 * the overridden show/refresh hooks push vehicle state into those views. Almost every state hook
 * returns early when the fragment is not added, so updates that arrive after detach never touch
 * views. The countdown text is shared: it shows the engine-start countdown at size 14 and the
 * running speed at size 7. A MoreFuncPanel created in initEvents serves the "more" button and
 * air-status updates and is released in onDestroy, while onResume and onPause report the page to
 * MobclickAgent.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.operate.OperateUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.MoreFuncPanel;
import com.dev.lei.view.widget.RoadViewW;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class Car26Fragment extends BaseCarFragment{

    TextView temperatureText;
    TextView mileageText;

    RoadViewW roadView;

    EngineView2 engineView;

    TextView closeSimulatorText;

    TextView runTimeText;

    RelativeLayout carLayout;

    TextView countdownText;

    ImageView gpsStatusIcon;

    ImageView netStatusIcon;

    ImageView bleStatusIcon;

    LinearLayout bleLayout;

    private TitleBar titleBar;

    ImageView lightIcon;

    ImageView remoteOpenIcon;

    ImageView leftFrontDoorIcon;

    ImageView leftRearDoorIcon;

    ImageView rightRearDoorIcon;

    ImageView rightFrontDoorIcon;

    ImageView leftLockIcon;

    ImageView rightLockIcon;

    ImageView tailLightIcon;

    ImageView lockButton;

    ImageView unlockButton;

    ImageView trunkButton;

    ImageView findButton;

    TextView voltageText;
    /**
     * Page key for MobclickAgent; onResume and onPause pass the same string so page start and end
     * pair up.
     */
    private String pageName = "Car26Fragment";
    private Animation engineAnimation;
    /**
     * Set when engineAnimation is first loaded for a running engine, so repeated status updates do
     * not reload it; cleared when the engine stops.
     */
    private boolean animationStarted = false;
    /**
     * Created in initEvents only when null and set back to null in onDestroy, so callers such as
     * onAirStatus must null-check it.
     */
    private MoreFuncPanel presenter;
    private void onCloseSimulatorClick(View view){
        setSimulating(false);
    }
    private void onMoreClick(View view) {
        presenter.onOutsideTouch(view);
    }
    /**
     * The button is shown and given its click handler only when at least one of isMoreFuncAir,
     * isMoreFuncCdoor or isMoreFuncWindow is true; running from onResume applies flag changes made
     * while the page was hidden.
     */
    private void updateMoreButton(){
        if(AppDataManager.getInstance().isMoreFuncAir()|| AppDataManager.getInstance().isMoreFuncCdoor() || AppDataManager.getInstance().isMoreFuncWindow()){

            findView(R.id.iv_btn_more).setVisibility(View.VISIBLE);
            findView(R.id.iv_btn_more).setOnClickListener(this::onMoreClick);
        }else{
            findView(R.id.iv_btn_more).setVisibility(View.GONE);
        }
    }
    /**
     * Loads the animation with a linear interpolator and fill-after only on the first enable after
     * a disable; disabling merely clears the flag so the next enable loads it again.
     */
    private void updateEngineAnimation(boolean enabled) {
        if (enabled) {
            if (!animationStarted) {
                engineAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_car8_engin);
                engineAnimation.setFillAfter(true);
                engineAnimation.setInterpolator(new LinearInterpolator());
                animationStarted = true;
            }
        } else {
            if (animationStarted && engineAnimation != null) {
                animationStarted = false;
            }
        }
    }

    @Override
    protected void showVoltage(String volage){
        if(!isAdded())return;
        // Strips the unit so "0.0 V" is shown as "0.0 "; a null value would throw here.
        voltageText.setText(volage.replace("V",""));
    }
    @Override
    protected void onAirStatus(AirStatusEvent airStatusEvent){
        if(presenter!=null)presenter.onAirStatus(airStatusEvent);
    }

    @Override
    protected void refreshControlState(boolean locked_close, boolean engine) {
        if(!isAdded())return;
        // Both lamp icons follow locked_close, while the find button is updated only when engine
        // is true and otherwise keeps its previous selection.
        lightIcon.setVisibility(locked_close?View.VISIBLE:View.GONE);
        tailLightIcon.setVisibility(locked_close? View.VISIBLE: View.GONE);
        if(engine)findButton.setSelected(locked_close);

    }

    @Override
    protected void setLockState(boolean locked){
        if(!isAdded())return;
    }
    @Override
    void onBleConnectChange(boolean connected){
        if(!isAdded())return;
        bleStatusIcon.setSelected(connected);
    }

    @Override
    protected void showPlateNo(String plateNo){
        if(!isAdded())return;
        titleBar.setTitle(plateNo);
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car26_ctrl_fragment;
    }

    @Override
    protected void showTemperature(String value) {
        if(!isAdded())return;
        temperatureText.setText(value.replace("℃", ""));
    }

    @Override
    protected void initView(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        carLayout = view.findViewById(R.id.ll_car);
        lightIcon = view.findViewById(R.id.iv_car_light);
        remoteOpenIcon = view.findViewById(R.id.iv_car9_remote_open);
        leftFrontDoorIcon = view.findViewById(R.id.iv_car9_door_left1);
        leftRearDoorIcon = view.findViewById(R.id.iv_car9_door_left2);
        rightRearDoorIcon = view.findViewById(R.id.iv_car9_door_right2);
        rightFrontDoorIcon = view.findViewById(R.id.iv_car9_door_right1);
        leftLockIcon = view.findViewById(R.id.iv_lock_left);
        rightLockIcon = view.findViewById(R.id.iv_lock_right);
        tailLightIcon = view.findViewById(R.id.iv_car_tail_light);
        lockButton = view.findViewById(R.id.iv_btn_lock);
        unlockButton = view.findViewById(R.id.iv_btn_unlock);
        trunkButton = view.findViewById(R.id.iv_btn_trunk);
        findButton = view.findViewById(R.id.iv_btn_find);
        voltageText = view.findViewById(R.id.tv_voltage);
        mileageText = view.findViewById(R.id.tv_mileage);
        temperatureText = view.findViewById(R.id.tv_temp);
        roadView = view.findViewById(R.id.rv_road);
        engineView = view.findViewById(R.id.ev_engine2);
        closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
        runTimeText = view.findViewById(R.id.tv_run_time);
        countdownText = view.findViewById(R.id.tv_countdown);
        gpsStatusIcon = view.findViewById(R.id.iv_gps_status);
        netStatusIcon = view.findViewById(R.id.iv_net_status);
        bleStatusIcon = view.findViewById(R.id.iv_ble_status);
        bleLayout = view.findViewById(R.id.ll_ble);


        // Resource dimensions come back in pixels; the int casts below truncate any fraction.
        float dp25 = getResources().getDimension(R.dimen.w20);

        // Opaque ARGB colour (alpha FF) passed to the road view.
        int markerColor = 0xFF6E728D;
        int w28 = (int) getResources().getDimension(R.dimen.w28);
        int w80 = (int) getResources().getDimension(R.dimen.w80);
        int w20 = (int) getResources().getDimension(R.dimen.w20);
        roadView.configure(dp25, w28, w80, markerColor , w20)
                .setSpeed(100);

        // The title starts with placeholder text that showPlateNo later replaces; the right-hand
        // action opens the message screen.
        TitleBarUtil.setTitleBar(titleBar, "车牌号码", false, new TitleBar.TitleBarAction(R.drawable.icon_msg) {
            @Override
            public void onClick(View v) {
               MessageNewActivity.start();
            }
        });
        titleBar.setTitleDrawable(R.drawable.icon_allow_down);


    }

    @Override
    protected void showDefaultView(){
        if(!isAdded())return;
        // Resets to trunk closed, doors closed, locked and engine off, passing unit-suffixed
        // strings so the same unit stripping in each show method is exercised.
        showTailbox(false);
        showDoorStatus(false,false,false,false);
        showLockState(true);
        showEngineSpeed(false,true,"0");

        showMileage("0.0 Km");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
    }


    @Override
    protected void showEngineSpeed(boolean status, boolean limitSpeed, String speed) {
        if(!isAdded())return;


        // The road view is hidden and deactivated whenever the engine is off.
        roadView.setVisibility(status ? View.VISIBLE : View.GONE);
        if(isAdded()) {
            roadView.setActive(status);
            engineView.setEngineStatus(status);
           updateEngineAnimation(status);
        }
        if(status){
            // A "-1" speed returns after the road view and engine view are activated but before
            // the countdown text is touched, so it keeps its previous content.
            if("-1".equals(speed))return;
            int mSpeed = OperateUtils.parseIntFromFloat(speed);
            roadView.setSpeed(mSpeed);
            countdownText.setVisibility(View.VISIBLE);
            // Size 7 for the speed label, versus 14 used by the countdown callback, because both
            // share one TextView.
            countdownText.setTextSize(7);
            countdownText.setText(mSpeed + "Km/h");
        }else{
            countdownText.setVisibility(View.GONE);
        }

    }
    @Override
    protected void showFrontLamp(boolean on){
        if(!isAdded())return;
        lightIcon.setVisibility(on?View.VISIBLE:View.GONE);
    }
    @Override
    protected void showLockState(boolean lockOn) {
        if(!isAdded())return;
        // Lock and unlock buttons are always selected opposite to each other; both lock icons are
        // shown only while unlocked.
        lockButton.setSelected(lockOn);
        unlockButton.setSelected(!lockOn);
        leftLockIcon.setVisibility(!lockOn ? View.VISIBLE:View.GONE);
        rightLockIcon.setVisibility(lockOn ? View.GONE:View.VISIBLE);
    }

    @Override
    protected void showMileage(String value) {
        if(!isAdded())return;
        mileageText.setText(value.replace("Km",""));
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if(!isAdded())return;
        leftFrontDoorIcon.setSelected(leftFront);
        rightFrontDoorIcon.setSelected(rightFront);
        leftRearDoorIcon.setSelected(leftBack);
        rightRearDoorIcon.setSelected(rightBack);
        // Any open door hides both lock icons, overriding what showLockState set; with all doors
        // closed the icons are left as they were.
        if(leftBack || leftFront || rightBack || rightFront) {
            leftLockIcon.setVisibility(View.GONE);
            rightLockIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine view and the panel; nulling presenter makes later onAirStatus calls
        // no-ops.
        if(engineView!=null)engineView.release();
        if(presenter!=null){
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        updateMoreButton();
    }

    @Override
    protected void initEvents() {
        // Dereferences views bound in initView, so this must run after initView.
        lockButton.setOnClickListener(lockClickListener);
        unlockButton.setOnClickListener(unlockClickListener);
        trunkButton.setOnClickListener(tailBoxClickListener);
        findButton.setOnClickListener(findCarClickListener);
        titleBar.getTitleView().setOnClickListener(carManagerClickListener);

        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onPressRequested() {
                // A press request first syncs the engine start time before the countdown begins.
                syncEngineStartTime();
            }

            @Override
            public void onCountdownTick(boolean visible, int remaining) {
                // Switches the shared text back to size 14, undoing the speed-label size set in
                // showEngineSpeed.
                countdownText.setVisibility(visible? View.VISIBLE: View.GONE);
                countdownText.setTextSize(14);
                countdownText.setText("" + remaining);
            }

            @Override
            public void onStart() {
                // When the engine view reports a start, the engine click listener runs as if the
                // engine view itself had been clicked.
                engineClickListener.onClick(engineView);
            }
            @Override
            public void onHoldChanged(boolean holding) {
            }

        });
        closeSimulatorText.setOnClickListener(this::onCloseSimulatorClick);
        findView(R.id.ll_run_time).setOnClickListener(engineTimeClickListener);
        bleLayout.setOnClickListener(bleClickListener);
       // Creates the panel once; a second initEvents call keeps the existing instance.
       if(presenter==null)presenter = new MoreFuncPanel(this);
    }

    @Override
    void setSimulateEnabled(boolean simulateEnabled) {
        if(!isAdded())return;
        closeSimulatorText.setVisibility(simulateEnabled? View.VISIBLE:View.GONE);
    }

    @Override
    void resetControlView(){

    }
    @Override
    protected void showEngineStartTime(String engineStartTime){
        if(!isAdded())return;
        runTimeText.setText(engineStartTime);
    }
    @Override
    protected void showBrandLogo(String type) {

    }
    @Override
    protected void showLocateState(boolean locateSucc, boolean signalLocate, String signalValue) {
        if(!isAdded())return;
        if(signalLocate){
            try {
                // map the signal value to a drawable level from 1 to 5
                int signal = Integer.parseInt(signalValue);
                // Rounds to the nearest ten: 23 gives (23+5)/10 = 2, 47 gives 5, 60 gives 6
                // clamped to 5, and 0 or negative values give 0 or less, raised to 1.
                int level = (signal +5)/10;
                if(level>5)level = 5;
                if(level<=0)level = 1;
                netStatusIcon.getDrawable().setLevel(level);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // Level 0 is used only when the position is not signal-based, below the 1 to 5 range
            // used above.
            netStatusIcon.getDrawable().setLevel(0);
        }
        // GPS selection is set on every call, independent of the signal branch.
        gpsStatusIcon.setSelected(locateSucc);
    }

    @Override
    protected void showTailbox(boolean open) {
        if(!isAdded())return;
        // Trunk button selection and the remote-open icon both follow the open flag.
        trunkButton.setSelected(open);
        remoteOpenIcon.setVisibility(open?View.VISIBLE:View.GONE);
        logError("尾箱:"+open);
    }
}
