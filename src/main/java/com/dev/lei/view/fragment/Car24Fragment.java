package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShowTempEvent;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ShowAirFunctionEvent;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.Car24PagerAdapter;
import com.dev.lei.view.ui.TimeStartActivity;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.Car4CarViewPager;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.TextView2;
import com.dev.lei.view.widget.AirControlPopup2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class Car24Fragment extends BaseCarFragment {

    private String pageName = "Car24Fragment";
    private LazyViewPager pager;
    private ImageView netStatusIcon, gpsStatusIcon, bleStatusIcon, lockButton, unlockButton, findButton;
    private TextView ambientTempView, dyView, tempView, countdownView, netStatusText, gpsStatusText, bleStatusText, closeSimulatorView;
    private TextView2 totalMileageView, mileageView;
    private Car24PagerAdapter pagerAdapter;
    private EngineView2 engineView;
    private CarNumberView numberView;
    private Car4CarViewPager carPager;
    private Car19BannerView bannerView;
    private LinearLayout bleLayout;
    /**
     * Mirrors the last isLock passed to showLockState; it is recorded before the isAdded() check,
     * so it stays current even while the fragment is detached.
     */
    private boolean lockedFlag;
    /**
     * Created in initView only when still null, so a rebuilt view reuses the same popup; onDestroy
     * releases it and sets it to null, which is why onAirStatus checks for null.
     */
    private AirControlPopup2 airFunctions;

    @Override
    protected int getLayoutResId() {
        return R.layout.car24_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        bannerView = findView(R.id.cbv_view);
        numberView = findView(R.id.car_number);

        carPager = findView(R.id.pager_car);

        engineView = findView(R.id.iv_engine);
        lockButton = findView(R.id.iv_lock);
        unlockButton = findView(R.id.iv_unlock);
        findButton = findView(R.id.iv_find);
        bleLayout = findView(R.id.ll_ble);
        countdownView = findView(R.id.tv_countdown);

        ambientTempView = findView(R.id.tv_speed);
        dyView = findView(R.id.tv_dy);
        tempView = findView(R.id.tv_temp);
        mileageView = findView(R.id.tv_mileage);
        totalMileageView = findView(R.id.tv_total);

        netStatusText = findView(R.id.tv_net);
        netStatusIcon = findView(R.id.iv_net_status);
        gpsStatusIcon = findView(R.id.iv_gps_status);
        gpsStatusText = findView(R.id.tv_gps);
        bleStatusIcon = findView(R.id.iv_ble_status);
        bleStatusText = findView(R.id.tv_ble);

        if (airFunctions == null) {
            airFunctions = new AirControlPopup2(this);
        }
        findView(R.id.tv_air).setOnClickListener((v) -> onAirClick(v));

        closeSimulatorView = findView(R.id.tv_close_simulator);

        bannerView.loadAdverts();
        numberView.applyDefaultStyle();
        // Shows the BLE indicator as disconnected until a real connection state is reported; this
        // relies on the bleStatus views being bound just above.
        onBleConnectChange(false);
        // Banner taps are debounced by ClickControl.isFastClick(); an advert with a null or empty
        // redirect URL does nothing, otherwise its URL is opened through an explorer intent.
        bannerView.setOnBannerClickListener((postion, advert) -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            // 封面点击跳转
            if (!StringUtils.isEmpty(advert.getRedirectUrl())) {
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent(advert.getRedirectUrl()));
            }
        });

        pagerAdapter = new Car24PagerAdapter(getContext());
        carPager.setAdapter(pagerAdapter);
        carPager.setOffscreenPageLimit(3);
        // pager is null here unless setParentPager ran before the view was created; in the other
        // order setParentPager forwards the pager itself once carPager exists.
        carPager.setParentPager(pager);
        carPager.setCurrentItem(1073741823);

        findView(R.id.ll_yy).setOnClickListener(v -> onVoiceClick2(v));
        // The ll_temp tile works as a call shortcut: tempView is given the call label below, and a
        // tap opens showCallDialog.
        findView(R.id.ll_temp).setOnClickListener(v -> onCallClick(v));
        tempView.setText("呼叫");
        // The ambient temperature view starts hidden unless the key_show_temp preference is true;
        // showTempEvent can toggle it afterwards.
        ambientTempView.setVisibility(SPUtils.getInstance().getBoolean("key_show_temp", false) ? View.VISIBLE : View.GONE);
        //电影点击
        findView(R.id.iv_movie).setOnClickListener(v ->
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent("https://promo.example/s/movie")));
    }

    /**
     * True only when a status has been received (nowInfo non-null) and it reports the car online;
     * this gates the temperature and voltage output.
     */
    private boolean isCarOnline() {
        return nowInfo != null && nowInfo.isIsOnline();
    }

    private void onAirClick(View view) {
        airFunctions.refreshAndShow(view);
    }

    private void onVoiceClick2(View view) {
        // Opens TimeStartActivity for the current car only when hasGps() is true and
        // checkServiceExpiredAndAlert(true) returns false; the GPS check runs first, so without
        // GPS the expiry check is skipped.
        if (hasGps() && !checkServiceExpiredAndAlert(true)) {
            TimeStartActivity.start(AppDataManager.getInstance().getCurrentCar());
        }
    }

    private void onCallClick(View view) {
        showCallDialog();
    }

    /**
     * Stores the parent pager for initView and, if the view already exists, hands it to carPager
     * at once, so either call order ends with carPager knowing its parent.
     */
    public void setParentPager(final LazyViewPager pager) {
        this.pager = pager;
        if (carPager != null) {
            carPager.setParentPager(pager);
        }

    }

    @Override
    protected void showBrandLogo(String brandLogoName) {
    }

    @Override
    protected void showPlateNo(String plateNo) {
        if (!isAdded()) {
            return;
        }
        // plateNo is not used: the plate view is filled from carInfo, so the default text passed
        // by showDefaultView does not reach the screen.
        numberView.setValueForCar(carInfo);
    }

    /**
     * Resets every widget to a neutral state through the same callbacks used for live data:
     * locked, engine off, doors and trunk closed, zero readings, offline. setDelayedStatus(false)
     * runs after showFrontLamp(false), and both write the same adapter light view.
     */
    @Override
    protected void showDefaultView() {
        if (!isAdded()) {
            return;
        }

        showPlateNo(getString(R.string.car_number));
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        showEngineSpeed(false, true, "0");
        showMileage("0.0 Km");
        showMileageDetail("0.0 Km", "0.0 Km", "0.0 Km");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
        showFrontLamp(false);
        setDelayedStatus(false);
        onStatusRefresh(true);
        showLocateState(false, false, "0");
    }

    @Override
    protected void showEngineStartTime(String startTime) {

    }

    @Override
    protected void showLocateState(boolean isGpsOnline, boolean isNetOnline, String rssi) {
        if (!isAdded()) {
            return;
        }
        // The GPS label reads online only when both network and GPS are online, while
        // gpsStatusIcon follows isGpsOnline alone.
        netStatusText.setText(isNetOnline ? R.string.online : R.string.offline_status);
        gpsStatusText.setText(isNetOnline && isGpsOnline ? R.string.online : R.string.offline_status);
        netStatusIcon.setSelected(isNetOnline);
        gpsStatusIcon.setSelected(isGpsOnline);
        if (isNetOnline) {
            try {
                int iRssi = Integer.parseInt(rssi);
                // Maps rssi to a drawable level of 1 to 5 by rounding to the nearest ten. For
                // example, 23 gives (23+5)/10 = 2, and 60 gives 6, which is capped at 5. A value
                // of 3 gives 0, and negative values give 0 or less; both are raised to 1.
                int level = (iRssi + 5) / 10;
                if (level > 5) {
                    level = 5;
                }
                if (level <= 0) {
                    level = 1;
                }
                netStatusIcon.getDrawable().setLevel(level);
            } catch (Exception e) {
                // A non-numeric or null rssi makes parseInt throw; the exception is printed and
                // the icon keeps its previous level.
                e.printStackTrace();
            }
        } else {
            // Level 0 is used only for the offline state, so an online icon never drops to it.
            netStatusIcon.getDrawable().setLevel(0);
        }
        gpsStatusIcon.setSelected(isGpsOnline);
    }

    @Override
    protected void showTailbox(boolean on) {
        if (!isAdded()) {
            return;
        }
        pagerAdapter.showTailBoxView(on);
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (!isAdded()) {
            return;
        }
        pagerAdapter.showDoorView(leftFront, leftBack, rightFront, rightBack);
    }

    @Override
    protected void initEvents() {
        // Must run after initView, since it dereferences the widgets bound there; lock, unlock,
        // simulator and BLE taps go through local wrappers, the rest straight to inherited
        // listeners.
        closeSimulatorView.setOnClickListener(v -> onSimulatorCloseClick(v));
        numberView.setOnClickListener(carManagerClickListener);
        lockButton.setOnClickListener(v -> onLockClick(v));
        unlockButton.setOnClickListener(v -> onUnlockClick(v));
        findButton.setOnClickListener(findCarClickListener);
        // The engine widget reports its press cycle. A press request syncs the engine start time,
        // and a completed start forwards engineView to the inherited engine listener. Countdown
        // ticks show or hide countdownView with the remaining seconds.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onPressRequested() {
                syncEngineStartTime();
            }

            @Override
            public void onStart() {
                engineClickListener.onClick(engineView);
            }

            @Override
            public void onCountdownTick(boolean visible, int countdownSeconds) {
                countdownView.setVisibility(visible ? View.VISIBLE : View.GONE);
                countdownView.setText(countdownSeconds + "");
            }

            @Override
            public void onHoldChanged(boolean isPressHold) {

            }
        });
        bleLayout.setOnClickListener(v -> onBleLayoutClick(v));
    }

    @Override
    protected void showEngineSpeed(boolean engineOn, boolean handbrake, String engineSpeed) {
        if (!isAdded()) {
            return;
        }
        // The engine widget and the adapter's engine view both follow engineOn; the adapter also
        // receives the handbrake flag and the raw speed string.
        engineView.setEngineStatus(engineOn);
        pagerAdapter.showEngineView(engineOn, handbrake, engineSpeed);

        // A null or empty speed is shown as "0" in totalMileageView; any other value is passed
        // through unchanged.
        String roudSpeed = StringUtils.isEmpty(engineSpeed) ? "0" : engineSpeed;
        totalMileageView.setValue(roudSpeed + "");
        isCarOnline();
    }

    @Override
    protected void showFrontLamp(boolean on) {
        if (!isAdded()) {
            return;
        }
        // While the last status reports the engine running, the light view is forced on regardless
        // of on.
        if (nowInfo != null && nowInfo.isIsEngine()) {
            pagerAdapter.showLightView(true);
        } else {
            pagerAdapter.showLightView(on);
        }
    }

    @Override
    protected void showLockState(boolean isLock) {
        lockedFlag = isLock;
        if (!isAdded()) {
            return;
        }
        lockButton.setSelected(isLock);
        unlockButton.setSelected(!isLock);
        pagerAdapter.showLockView(isLock);
    }

    /**
     * No isAdded() guard: it writes mileageView directly. Only the literal "Km" is removed, so
     * "0.0 Km" becomes "0.0 " with its space kept; null or empty text is passed on as is.
     */
    @Override
    protected void showMileage(String totalMileage) {
        if (!StringUtils.isEmpty(totalMileage)) {
            totalMileage = totalMileage.replace("Km", "");
        }
        mileageView.setValue(totalMileage);
    }

    /**
     * EventBus subscriber that replaces the initial key_show_temp visibility with the event's
     * flag.
     */
    @Subscribe
    public void showTempEvent(ShowTempEvent event) {
        ambientTempView.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void showAirFunctionEvent(ShowAirFunctionEvent event) {
    }

    @Override
    protected void showMileageDetail(String totalMileageText, String eleText, String mileageText) {

    }


    @Override
    void setSimulateEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        closeSimulatorView.setVisibility(enabled ? View.VISIBLE : View.GONE);

    }


    private void onSimulatorCloseClick(View view) {
        // Turns simulation off through the inherited setSimulating(false); setSimulateEnabled
        // decides whether this close button is visible at all.
        setSimulating(false);
    }

    private void onLockClick(View view) {
        // Passes lockButton, not the tapped view, to the inherited listener, as onUnlockClick does
        // with unlockButton.
        lockClickListener.onClick(lockButton);
        // Posts MSG_SET_CONNECTED then MSG_SET_DISCONNECTED, at 10 ms and 400 ms. Unlock posts the
        // same pair twice, at 10/400 ms and 800/1200 ms.
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10L);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400L);
    }

    private void onUnlockClick(View view) {
        unlockClickListener.onClick(unlockButton);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10L);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400L);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 800L);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 1200L);
    }

    private void onBleLayoutClick(View view) {
        // Ignores taps once the fragment has no activity, before the inherited onBleClick runs.
        if (getActivity() == null) {
            return;
        }
        onBleClick(view);
    }


    @Override
    void onBleConnectChange(boolean isConnect) {
        if (!isAdded()) {
            return;
        }
        bleStatusIcon.setSelected(isConnect);
        bleStatusText.setText(isConnect ? "连接" : "未连接");
    }

    @Override
    void onStatusRefresh(boolean engineStatusEnabled) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    void resetControlView() {
    }

    @Override
    void setDelayedStatus(boolean isDelayed) {
        if (!isAdded()) {
            return;
        }
        // Shares the adapter light view with showFrontLamp, so whichever of the two runs last
        // decides what is shown.
        pagerAdapter.showLightView(isDelayed);
    }

    @Override
    protected void refreshControlState(boolean findLightStatus, boolean findHornStatus) {
        if (!isAdded()) {
            return;
        }
        // Forwards the find-car light and horn flags to the adapter's animated view.
        pagerAdapter.showAnimLight(findLightStatus, findHornStatus);
    }

    @Override
    protected void setLockState(boolean isLock) {
        if (!isAdded()) {
            return;
        }
    }

    public void showCallDialog() {
        // Debounced like the banner, and skipped without an activity because the dialog needs one
        // as its context.
        if (ClickControl.isFastClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        String msg = "呼叫 " + "01000000000";
        // Cancel closes with no action; confirm hands the same number to PhoneUtils.dial, which
        // opens the phone's dialer.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.alert).setMessage(msg).setPositiveButton(R.string.confirm, (dialog, which) ->
                PhoneUtils.dial("01000000000")).setNegativeButton(R.string.cancel, null).create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner and the air popup after the base teardown; the popup is nulled so
        // later onAirStatus calls do nothing.
        if (bannerView != null) {
            bannerView.release();
        }
        if (airFunctions != null) {
            airFunctions.release();
            airFunctions = null;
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
        // Each resume passes the stored isMoreFuncAir flag to the ShowAirFunctionEvent handler, as
        // if that event had been posted.
        showAirFunctionEvent(new ShowAirFunctionEvent(AppDataManager.getInstance().isMoreFuncAir()));
    }

    @Override
    protected void showTemperature(String temp) {
        if (!isAdded()) {
            return;
        }
        // The temp argument is replaced. When online, nowInfo's ambient value is parsed, reduced
        // by 9 and truncated toward zero: 25.4 gives (25.4 - 9.0) * 10.0 / 10.0 = 16.4, shown as
        // "16℃", and 5.0 gives -4. When offline the view keeps its previous text.
        if (isCarOnline()) {
            double ambientT = CarOperateUtils.parseDouble(nowInfo.getAmbientT());
            int gear = (int) ((ambientT - 9.0) * 10.0 / 10.0);
            temp = gear + "℃";
            ambientTempView.setText(temp);
        }
    }

    @Override
    protected void showVoltage(String voltage) {
        if (!isAdded()) {
            return;
        }
        // Offline shows the no-data string instead of the given voltage.
        if (isCarOnline()) {
            dyView.setText(voltage);
        } else {
            dyView.setText(R.string.no_data);
        }
    }

    @Override
    protected void onAirStatus(AirStatusEvent event) {
        // Status events are dropped once onDestroy has nulled the popup.
        if (airFunctions != null) {
            airFunctions.onAirStatus(event);
        }
    }
}
