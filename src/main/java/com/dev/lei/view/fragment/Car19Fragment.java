/*
 * Drives one vehicle's control dashboard, showing live status and sending commands such as engine
 * start or stop, lock, unlock, find and tailbox. initView binds the widgets and initEvents wires
 * their clicks. The status callbacks inherited from BaseCarFragment then render temperature,
 * voltage, speed, doors, lamps, lock and signal. The shared nowInfo field holds the latest status,
 * and isCarOnline() reads it to choose between real values and the no_data text. Status is fetched
 * through ApiClient in onStart and again when the network returns; losing the network marks the
 * cached status offline and re-renders it.
 */
package com.dev.lei.view.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.Action51;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.RoadViewH;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Car19Fragment extends BaseCarFragment {
    /**
     * Page key passed to MobclickAgent in onResume and onPause; both calls must use the same value
     * so the start and end events pair up.
     */
    private String pageName = "Car19Fragment";
    private RoadViewH roadView;
    private Car19BannerView bannerView;
    private TextView netText, gpsText, bleText, speedText, tempText, dyText;
    private LinearLayout gpsLayout, bleLayout, speedLayout;
    private ImageView netStatusImage, gpsStatusImage, tempStateImage, dyStateImage, bleStatusImage;
    private ImageView lightImage1, lightImage2, doorRight1Image, doorRight2Image, doorLeft1Image, doorLeft2Image;
    private ImageView engineOnImage, leftUnlockImage, rightUnlockImage, tailBoxIcon, speedImage;
    private ImageView findImage, tailBoxButton, unlockButton, lockButton;
    private ImageView leftCarButton, rightCarButton, engineButton;
    private TextView closeSimulatorText;
    private CarNumberView carNumberView;
    /**
     * Tint for status icons while the car is offline; activeColor is used while it is online. Both
     * are applied in showLocateState.
     */
    private int grayColor = 0xFF999999;
    private int activeColor = 0xFF56D156;
    private double createTime = System.currentTimeMillis();

    private void logTiming(String tag) {
    }

    private void releaseResources() {
    }

    private void initExtra() {
    }

    public Car19Fragment() {
        logTiming("Car19Time0");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car19_ctrl_fragment;
    }

    @Override
    protected void initView(View root) {
        logTiming("Car19Time10");
        bannerView = findView(R.id.cbv_view);
        netStatusImage = findView(R.id.iv_net_status);
        netText = findView(R.id.tv_net);
        gpsLayout = findView(R.id.ll_gps);
        gpsStatusImage = findView(R.id.iv_gps_status);
        gpsText = findView(R.id.tv_gps);
        bleLayout = findView(R.id.ll_ble);
        bleStatusImage = findView(R.id.iv_ble_status);
        bleText = findView(R.id.tv_ble);
        speedLayout = findView(R.id.ll_speed);
        speedText = findView(R.id.tv_speed);
        tempStateImage = findView(R.id.iv_temp_state);
        tempText = findView(R.id.tv_temp);
        dyStateImage = findView(R.id.iv_dy_state);
        dyText = findView(R.id.tv_dy);
        speedImage = findView(R.id.iv_speed);
        roadView = findView(R.id.rv_road_h);
        lightImage1 = findView(R.id.iv_car_light1);
        lightImage2 = findView(R.id.iv_car_light2);
        doorRight2Image = findView(R.id.iv_car_door_r2);
        doorRight1Image = findView(R.id.iv_car_door_r1);
        doorLeft2Image = findView(R.id.iv_car_door_l2);
        doorLeft1Image = findView(R.id.iv_car_door_l1);
        tailBoxIcon = findView(R.id.iv_tail_box_icon);
        leftCarButton = findView(R.id.iv_left_car);
        rightCarButton = findView(R.id.iv_right_car);
        engineOnImage = findView(R.id.iv_engine_on);
        carNumberView = findView(R.id.car_number);
        engineButton = findView(R.id.iv_engine);
        findImage = findView(R.id.iv_find);
        tailBoxButton = findView(R.id.iv_tail_box);
        unlockButton = findView(R.id.iv_unlock);
        lockButton = findView(R.id.iv_lock);
        rightUnlockImage = findView(R.id.iv_right_unlock);
        leftUnlockImage = findView(R.id.iv_left_unlock);
        closeSimulatorText = findView(R.id.tv_close_simulator);
        logTiming("Car19Time11");
        // Dimension resources are converted to pixels and truncated to int, then used as padding
        // for the road view.
        int paddingLeft = (int) getResources().getDimension(R.dimen.w10);
        int paddingRight = (int) getResources().getDimension(R.dimen.w60);
        int paddingTop = (int) getResources().getDimension(R.dimen.w30);
        // configure returns the road view, so setSpeed can be chained onto it; the view is hidden
        // two lines later.
        roadView.configure(paddingLeft, paddingRight, 0xFFEBEBEB, paddingTop, true).setSpeed(100);
        bannerView.loadAdverts();
        roadView.setVisibility(View.GONE);
        carNumberView.applyCarStyle();
        // Sets the BLE indicator to the disconnected state before any connection callback arrives.
        onBleConnectChange(false);
        logTiming("Car19Time1");
        // A banner click opens HtmlActivity2 only when the item has a non-empty redirect URL; a
        // null or empty link does nothing.
        bannerView.setOnBannerClickListener((position,bean)->{
            String link = bean.getRedirectUrl();
            if (!StringUtils.isEmpty(link)) {
                HtmlActivity2.start(bean.getTitle(),link);
            }
        });
    }

    @Override
    protected void showTemperature(String value) {
        // isAdded guards every status callback, because they can arrive while the fragment is
        // detached and its views are unusable.
        if (isAdded()) {
            if (isCarOnline()){
                // The value is parsed as HTML, so any markup it contains is rendered rather than
                // shown as text.
                tempText.setText(Html.fromHtml(value));
            }else {
                tempText.setText(R.string.no_data);
            }
        }
    }

    @Override
    protected void showVoltage(String value) {
        if (isAdded()) {
            if (isCarOnline()){
                dyText.setText(value);
            }else {
                dyText.setText(R.string.no_data);
            }
        }
    }

    @Override
    void onBleConnectChange(boolean connect) {
        if (isAdded()) {
            // Posting to the view's queue moves the update onto the UI thread, even when the BLE
            // layer calls this from another thread.
            bleStatusImage.post(()->updateBleState(connect));
        }
    }


    @Override
    protected void showMileage(String value) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void showPlateNo(String value) {
        if (isAdded()) {
            // The value argument is ignored; the plate is rendered from the carInfo field instead.
            carNumberView.setValueForCar(carInfo);
        }
    }

    @Override
    protected void showEngineStartTime(String endTime) {

    }

    @Override
    protected void initEvents() {
        initExtra();
        tailBoxButton.setOnClickListener(this::onTailBoxClick);
        findImage.setOnClickListener(this::onFindClick);
        carNumberView.setOnClickListener(carManagerClickListener);
        lockButton.setOnClickListener(this::onLockClick);
        unlockButton.setOnClickListener(this::onUnlockClick);
        engineButton.setOnClickListener(this::onEngineClick);
        closeSimulatorText.setOnClickListener(this::onSimulatorCloseClick);
        gpsLayout.setOnClickListener(this::onGpsClick);
        bleLayout.setOnClickListener(this::onBleLayoutClick);
        rightCarButton.setOnClickListener(this::onRightCarClick);
        leftCarButton.setOnClickListener(this::onLeftCarClick);
        // isAvailableByPing blocks, so it runs on a separate thread. On failure, postDelayed hands
        // the long toast back to the UI thread after 1.8 s.
        new Thread(() -> {
            if (!NetworkUtils.isAvailableByPing()) {
                rightCarButton.postDelayed(()-> ToastUtils.showLong("手机网络连接不可用"),1800);
            }
        }).start();
        logTiming("Car19Time2");
    }

    private void onLeftCarClick(View view) {
        // The left arrow moves to the previous car in the user's list and the right arrow to the
        // next; switchCar wraps around at both ends.
        switchCar(false);
    }

    private void onRightCarClick(View view) {
        switchCar(true);
    }


    private void onBleLayoutClick(View view) {
        if (getActivity() == null) {
            return;
        }
        // Three cases. If BLE is connected, a confirm dialog disconnects everything. With no
        // stored MAC address, the click falls back to the base onBleClick. Otherwise, a confirm
        // dialog leads to sendBleConnect.
        if (CarBleManager.getInstance().isConnected()) {
            new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_break_ble)
                .setPositiveButton(R.string.confirm, (dialog, which) -> CarBleManager.getInstance().disconnectAll())
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
        } else {
            CarInfoBean.BluetoothBean bluetooth = AppDataManager.getInstance().getBluetooth();
            if (bluetooth == null || StringUtils.isEmpty(bluetooth.getMacAddress())) {
                onBleClick(view);
            } else {
                new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.alert)
                    .setMessage("是否连接蓝牙?")
                    .setPositiveButton(R.string.confirm, (dialog, which) -> sendBleConnect(dialog, which))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
            }
        }
    }

    private void sendBleConnect(DialogInterface dialog, int which) {
        // The dialog arguments are unused; the BLE action runs with a fixed string argument and no
        // view, behind the location permission check.
        CarFragmentPermissions.performWithLocation(this, Action51.BLECmd, "000000", null);
    }

    private void onGpsClick(View view) {
        // If no car is bound, the activation dialog opens, except while simulating, when the click
        // does nothing. A car without GPS gets the unbind-GPS dialog. An expired service raises an
        // alert and stops. Only after these checks does the GPS action run.
        if (carInfo == null || carInfo.getGps() == null) {
            if (carInfo == null) {
                if (simulating) {
                    return;
                }
                OperateDialogs.getInstance().showActivationDialog(getActivity());
            } else {
                OperateDialogs.getInstance().showUnbindGpsDialog(getActivity());
            }
            return;
        }
        if (checkServiceExpiredAndAlert(true)) {
            return;
        }
        CarFragmentPermissions.performWithLocation(this, Action51.GPS, null, view);
    }


    @Override
    void setSimulateEnabled(boolean enable) {
        if (isAdded()) {
            // The close-simulator label is visible only while simulation is enabled; tapping it
            // calls setSimulating(false).
            closeSimulatorText.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    private void onSimulatorCloseClick(View view) {
        setSimulating(false);
    }

    private void onEngineClick(View view) {
        // One of two fixed command strings is chosen by engineOn and checked by checkControlState;
        // a result of -1 aborts the click.
        if (checkControlState(engineOn ? "240208000000000000000024" : "240108000000000000000024") == -1) {
            return;
        }
        // If the engine is running, a stop dialog leads to onStopConfirmed. If it is off and BLE
        // is connected, a start dialog leads to onStartConfirmed. If it is off and BLE is not
        // connected, toggleEngine runs directly and opens the start-time dialog.
        if (engineOn) {
            new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> onStopConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
        } else {
            if (CarBleManager.getInstance().isConnected()) {
                new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.alert)
                    .setMessage(R.string.hint_confirm_start)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> onStartConfirmed(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
            } else {
                toggleEngine(null);
            }
        }
    }

    private void onStopConfirmed(DialogInterface dialog, int which) {
        // Over BLE the stop command is sent at once. Otherwise toggleEngine handles it, and
        // because engineOn is true there, it also sends the command directly.
        if (CarBleManager.getInstance().isConnected()) {
            performEngineClick();
            dialog.dismiss();
        } else {
            toggleEngine(dialog);
        }
    }

    private void onStartConfirmed(DialogInterface dialog, int which) {
        performEngineClick();
        dialog.dismiss();
    }

    private void performEngineClick() {
        // Every engine path ends here, so the base class's engineClickListener is the only place
        // the command is actually issued.
        engineClickListener.onClick(engineButton);
    }

    private void toggleEngine(DialogInterface dialog) {
        // Starting without BLE is refused when the status is known to be offline, and a BLE
        // control hint is shown instead. A null nowInfo does not block the start. The dialog
        // parameter is unused.
        if (!engineOn) {
            if (!CarBleManager.getInstance().isConnected()) {
                if (nowInfo != null && !nowInfo.isIsOnline()) {
                    showBleControlHint("240108000000000000000024");
                    return;
                }
            }
            // The start-time dialog calls back onEngineVerified once the user confirms.
            CityPickerDialogs.getInstance().showEngineStartTimeDialog(getActivity(), this::onEngineVerified);
        } else {
            // 停止则直接执行
            performEngineClick();
        }
    }

    private void onEngineVerified(String ignored) {
        // The selected value is ignored. syncEngineStartTime runs first, and the start command
        // follows 500 ms later on engineButton's queue.
        syncEngineStartTime();
        engineButton.postDelayed(this::performEngineClick, 500);
    }

    private void onUnlockClick(View view) {
        unlockClickListener.onClick(unlockButton);
        // MSG_SET_CONNECTED and MSG_SET_DISCONNECTED alternate on uiHandler. Unlock posts two pairs
        // over 1.2 s; lock posts one pair over 0.4 s.
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 800);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 1200);
    }

    private void onLockClick(View view) {
        // Lock posts a single connected/disconnected pair, so the indicator flashes once, against
        // twice for unlock.
        lockClickListener.onClick(lockButton);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
    }

    private void onFindClick(View view) {
        findCarClickListener.onClick(view);
    }

    private void onTailBoxClick(View view) {
        tailBoxClickListener.onClick(view);
    }

    @Override
    void resetControlView() {
    }

    @Override
    protected void showEngineSpeed(boolean onOff, boolean engineOn, String speed) {
        if (isAdded()) {
            // onOff alone picks the engine icon; the engineOn parameter shadows the field and is
            // not read.
            engineButton.setImageResource(onOff ? R.drawable.car19_engine_on_selector : R.drawable.car19_engine_off_selector);
            engineOnImage.setVisibility(View.INVISIBLE);
            if (isCarOnline()){
                if (onOff) {
                    // When online and on, an empty speed shows "0" with no unit; otherwise the
                    // unit is appended, so "35" becomes "35km/h". Offline always shows no_data.
                    speedText.setText(StringUtils.isEmpty(speed) ? "0" : speed + "km/h");
                } else {
                    speedText.setText("0km/h");
                }
            }else {
                speedText.setText(R.string.no_data);
            }
        }
    }

    @Override
    protected void showBrandLogo(String brandLogo) {
    }

    @Override
    protected void showFrontLamp(boolean lampOnOff) {
        if (isAdded()) {
            // GONE removes the lamp images from layout. refreshControlState uses INVISIBLE
            // instead, which keeps their space.
            lightImage1.setVisibility(lampOnOff ? View.VISIBLE : View.GONE);
            lightImage2.setVisibility(lampOnOff ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (isAdded()) {
            doorRight1Image.setSelected(leftFront);
            doorRight2Image.setSelected(leftBack);
            doorLeft1Image.setSelected(rightFront);
            doorLeft2Image.setSelected(rightBack);
        }
    }

    @Override
    void setDelayedStatus(boolean delayed) {

    }

    @Override
    protected void showTailbox(boolean openClose) {
        if (isAdded()) {
            tailBoxButton.setSelected(openClose);
            // The tailbox button's selected state and the icon drawable both follow openClose, so
            // the two stay in step.
            tailBoxIcon.setImageResource(openClose ? R.drawable.car19_tail_box_state_sel : R.drawable.car19_tail_box_state_nor);
        }
    }

    @Override
    protected void showLockState(boolean locked) {
        // The field is updated even when the fragment is detached, so the lock state stays
        // current. The lock and unlock buttons are always selected opposite to each other.
        this.locked = locked;
        if (isAdded()) {
            lockButton.setSelected(locked);
            unlockButton.setSelected(!locked);
        }
    }

    /**
     * 显示在线与定位状态
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void showLocateState(boolean detectFailed, boolean isOnline, String signalStrength) {
        if (isAdded()) {
            // Network text and the speed, temperature and voltage icon tints depend only on
            // isOnline. GPS text and tint need both isOnline and detectFailed to be true.
            netText.setText(isOnline ? R.string.online : R.string.offline_status);
            gpsText.setText(isOnline && detectFailed ? R.string.online : R.string.offline_status);
            gpsStatusImage.setColorFilter(isOnline&&detectFailed?activeColor:grayColor);
            speedImage.setColorFilter(isOnline?activeColor:grayColor);
            tempStateImage.setColorFilter(isOnline?activeColor:grayColor);
            dyStateImage.setColorFilter(isOnline?activeColor:grayColor);
            if (isOnline) {
                try {
                    // Adding 5 before dividing by 10 rounds to the nearest ten, and the result is
                    // clamped to 1..5. For example, "47" gives 52/10 = 5, "12" gives 1, "0" gives
                    // 0 and becomes 1, and "90" gives 9 and becomes 5.
                    int leavel = (Integer.parseInt(signalStrength) + 5) / 10;
                    if (leavel > 5) {
                        leavel = 5;
                    }
                    if (leavel <=0) {
                        leavel = 1;
                    }
                    netStatusImage.getDrawable().setLevel(leavel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Level 0 is reachable only in this offline branch, since the online branch clamps
                // to at least 1.
                netStatusImage.getDrawable().setLevel(0);
            }
            // The GPS icon's selected state follows detectFailed regardless of whether the car is
            // online.
            gpsStatusImage.setSelected(detectFailed);
        }
    }

    @Override
    protected void showDefaultView(){
        if (isAdded()) {
            logTiming("Car19Timedefault0");
            // nowInfo is cleared first so isCarOnline() returns false. The temperature, voltage
            // and speed calls below then show no_data instead of the placeholder values passed to
            // them.
            nowInfo = null;
            showPlateNo(getString(R.string.car_number));
            showTailbox(false);
            showDoorStatus(false,false,false,false);
            showLockState(true);
            showEngineSpeed(false,true,"0");
            showMileage("0.0 Km");
            showTemperature("0.0 ℃");
            showVoltage("0.0 V");
            showFrontLamp(false);
            setDelayedStatus(false);
            onStatusRefresh(true);
            showLocateState(false,false,"0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerView is null-checked because onDestroy can run without initView having bound the
        // views.
        if (bannerView != null) {
            bannerView.release();
        }
        releaseResources();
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
        logTiming("Car19Time3");
    }


    private boolean isStarted = false;

    private void loadCarNowInfo() {
        // carInfo is re-read from AppDataManager on every load, so a car switch is picked up; with
        // no current car, nothing is requested.
        carInfo = AppDataManager.getInstance().getCurrentCar();
        if (carInfo == null) {
            return;
        }

        ApiClient.getInstance().getCarNowInfos(carInfo.getCarId(), false , new ResultCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> carInfoNows, String responseString) {
                try {
                    // nowInfo is set before updateNowInfo so isCarOnline() sees the new status
                    // while rendering. An empty or null list makes get(0) throw, which is
                    // swallowed and leaves nowInfo unchanged.
                    CarNowInfoBean nowInfoBean = carInfoNows.get(0); // 车辆最新信息
                    nowInfo = nowInfoBean;
                    updateNowInfo(carInfoNows);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(int errorNo, String strMsg, Throwable exception) {

            }
        });
    }

    private boolean isCarOnline() {
        return nowInfo != null && nowInfo.isIsOnline();
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStarted lets setOfflineState show its toast only between onStart and onStop.
        isStarted = true;
        // Status is fetched only when the network is available; otherwise just the toast is shown.
        if (!netAvailable) {
            ToastUtils.showLong("手机网络连接不可用");
        }else {
            loadCarNowInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    private void switchCar(boolean next) {
        List<CarInfoBean> carInfos = AppDataManager.getInstance().getUser().getAllCar();
        // Nothing happens for a null list, a single car, or when the current car is not found.
        // With more than one car the new index always differs from n, so BLE is disconnected on
        // every switch.
        if (carInfos != null && carInfos.size() > 1) {
            for (int n = 0; n < carInfos.size(); ++n) {
                if (carInfos.get(n).getCarId().equals(carInfo.getCarId())) {
                    // The index wraps around. With 3 cars, next from index 2 gives 3, which wraps
                    // to 0, and previous from index 0 gives -1, which wraps to 2.
                    int idx = n + (next ? 1 : -1);
                    if (idx < 0)
                        idx = carInfos.size() - 1;
                    else if (idx >= carInfos.size())
                        idx = 0;
                    if (idx != n) {
                        CarBleManager.getInstance().disconnect();
                    }
                    AppDataManager.getInstance().setCurrentCar(carInfos.get(idx));
                    // statusUpdateTask is posted so the dashboard refreshes for the newly selected
                    // car.
                    uiHandler.post(statusUpdateTask);
                    return;
                }
            }
        }
    }

    @Override
    void onStatusRefresh(boolean enable){
        if (isAdded()) {
        }
    }

    private boolean locked;

    @Override
    protected void setLockState(boolean locked) {
        if (isAdded()) {
        }
    }

    @Override
    protected void refreshControlState(boolean on, boolean flash) {
        if (isAdded()) {
            // INVISIBLE keeps the lamp images' layout space. The find button's selected state
            // changes only when flash is true.
            lightImage1.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
            lightImage2.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
            if (flash) {
                findImage.setSelected(on);
            }
        }
    }

    @Override
    protected void onNetAvailableChange(boolean ok) {
        super.onNetAvailableChange(ok);
        // On network loss, the offline state is applied only while the page is shown. When the
        // network returns, the status is reloaded.
        if (!ok) {
            if (pageShown) {
                uiHandler.post(this::setOfflineState);
            }
        }
        if (ok) {
            loadCarNowInfo();
        }
    }

    private void setOfflineState() {
        // The cached status is marked offline and its mileage and voltage are cleared, then passed
        // through updateNowInfo so every view re-renders as offline.
        if (nowInfo != null) {
            nowInfo.setIsOnline(false);
            nowInfo.setIsLocate(false);
            nowInfo.setMileage("");
            nowInfo.setVoltage("");
        }
        List<CarNowInfoBean> carInfoNows =new ArrayList<>();
        carInfoNows.add(nowInfo);
        updateNowInfo(carInfoNows);
        if (isStarted) {
            ToastUtils.showLong("手机网络连接不可用");
        }
    }

    private void updateBleState(boolean connect) {
        // The selected state and one of two fixed labels both follow the connect flag.
        bleStatusImage.setSelected(connect);
        bleText.setText(connect ? "连接" : "断开");
    }

}
