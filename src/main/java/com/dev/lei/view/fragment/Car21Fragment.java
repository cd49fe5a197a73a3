/*
 * Drives a second car dashboard page on BaseCarFragment: initView binds and configures the views,
 * initEvents routes clicks to private handlers that call the inherited action listeners, and the
 * overridden show callbacks repaint the state. Active and inactive states are shown with two ARGB
 * tints, onColor and offColor, applied to images and text. Temperature and voltage are shown only
 * while nowInfo reports the car online, and showLocateState colours the network, GPS, temperature
 * and voltage indicators from the online flag. The arrow buttons cycle the current car through the
 * user's car list, disconnecting BLE when the car changes. onDestroy releases the advert banner.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.LocationActivity;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.RoadViewH;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 车辆主页
 */
public class Car21Fragment extends BaseCarFragment {

    private Car19BannerView bannerView;
    private ImageView gpsStatusIcon, netStatusIcon, bleStatusIcon;
    private ImageView lightIcon1, rightDoorView1, rightDoorView2, leftDoorView1, leftDoorView2, tailBoxIcon, lightIcon2;
    private LinearLayout speedLayout, gpsLayout, bleLayout;
    private ImageView engineButton, findButton, tailBoxButton, unlockButton, lockButton, rightUnlockButton, leftUnlockButton;
    private ImageView prevCarButton, nextCarButton, engineOnIcon, engineOnIcon2;
    private CarNumberView carNumberView;
    private RoadViewH roadView;
    private TextView speedText, voltageText, gpsText, bleText, netText, tempText, closeSimulatorText;
    private ImageView tempIcon, voltageIcon;
    /**
     * engineAnimRunning becomes true when updateEngineAnim installs the rotation and false when it
     * clears it, so repeated engine-on reports do not reload the animation.
     */
    private boolean lockState, engineAnimRunning;
    /**
     * Tints used by setColorFilter and setTextColor: offColor for inactive or offline, onColor for
     * active or online.
     */
    private int offColor = 0xFFDBDBDB, onColor = 0xFF75FFFF;
    private String pageName = "Car21Fragment";

    @Override
    protected void showVoltage(String voltage) {
        if (isAdded()) {
            // While the car is offline, the no_data string replaces the voltage whatever was
            // passed in.
            if (isCarOnline()) {
                voltageText.setText(voltage);
            } else {
                voltageText.setText(R.string.no_data);
            }
        }
    }

    @Override
    void resetControlView() {

    }


    private boolean isCarOnline() {
        // False when no status snapshot has arrived yet (nowInfo is null).
        return nowInfo != null && nowInfo.isIsOnline();
    }

    @Override
    protected void refreshControlState(boolean locked, boolean bigLock) {
        if (isAdded()) {
            // Both lamp icons follow locked on every call, but the find button tint changes only
            // when bigLock is set. showFrontLamp also sets these icons, so the last caller wins.
            lightIcon1.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
            lightIcon2.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
            if (bigLock) {
                findButton.setColorFilter(locked ? onColor : offColor);
            }
        }
    }

    @Override
    protected void setLockState(boolean locked) {
        if (isAdded()) {

        }
    }

    @Override
    void onBleConnectChange(boolean connect) {
        if (isAdded()) {
            bleStatusIcon.setSelected(connect);
            // Only the label changes here; bleText's colour was set once to offColor in initView.
            bleText.setText(connect ? "连接" : "断开");
        }
    }

    @Override
    protected void showPlateNo(String plateNo) {
        if (isAdded()) {
            // The plateNo argument is ignored. The view is filled from the carInfo bean, so the
            // placeholder string from showDefaultView is never displayed.
            carNumberView.setValueForCar(carInfo);
        }
    }

    @Override
    protected void showTemperature(String temp) {
        if (isAdded()) {
            if (isCarOnline()) {
                // The temperature string is parsed as HTML, so any markup in it is rendered rather
                // than shown literally.
                tempText.setText(Html.fromHtml(temp));
            } else {
                tempText.setText(R.string.no_data);
            }
        }
    }

    @Override
    protected void initView(View view) {
        // findView is the base class lookup helper; the fields are filled in layout order.
        bannerView = findView(R.id.cbv_view);
        netStatusIcon = findView(R.id.iv_net_status);
        netText = findView(R.id.tv_net);
        gpsLayout = findView(R.id.ll_gps);//gps布局
        gpsStatusIcon = findView(R.id.iv_gps_status);
        gpsText = findView(R.id.tv_gps);
        bleLayout = findView(R.id.ll_ble);//蓝牙模块
        bleStatusIcon = findView(R.id.iv_ble_status);
        bleText = findView(R.id.tv_ble);
        speedLayout = findView(R.id.ll_speed);//车速模块
        speedText = findView(R.id.tv_speed);

        tempIcon = findView(R.id.iv_temp_state);//温度图标
        tempText = findView(R.id.tv_temp);//温度
        voltageIcon = findView(R.id.iv_dy_state);//电压图标
        voltageText = findView(R.id.tv_dy);//电压
        roadView = findView(R.id.rv_road_h);
        lightIcon1 = findView(R.id.iv_car_light1);
        lightIcon2 = findView(R.id.iv_car_light2);
        rightDoorView1 = findView(R.id.iv_car_door_r2);
        rightDoorView2 = findView(R.id.iv_car_door_r1);
        leftDoorView2 = findView(R.id.iv_car_door_l2);
        leftDoorView1 = findView(R.id.iv_car_door_l1);
        tailBoxIcon = findView(R.id.iv_tail_box_icon);
        prevCarButton = findView(R.id.iv_left_car);
        nextCarButton = findView(R.id.iv_right_car);
        engineOnIcon = findView(R.id.iv_engine_on);
        carNumberView = findView(R.id.car_number);
        engineButton = findView(R.id.iv_engine);
        findButton = findView(R.id.iv_find);
        tailBoxButton = findView(R.id.iv_tail_box);
        unlockButton = findView(R.id.iv_unlock);
        lockButton = findView(R.id.iv_lock);
        rightUnlockButton = findView(R.id.iv_right_unlock);
        leftUnlockButton = findView(R.id.iv_left_unlock);
        closeSimulatorText = findView(R.id.tv_close_simulator);
        engineOnIcon2 = findView(R.id.iv_engine_on_2);
        Resources resources = getResources();
        // The dimension values are truncated to whole pixels before the road view is configured.
        // The road view is then hidden a few lines below.
        int lineWidth = (int) resources.getDimension(R.dimen.w10);
        int marginLeft = (int) resources.getDimension(R.dimen.w60);
        int marginRight = (int) resources.getDimension(R.dimen.w30);
        roadView.configure(lineWidth, marginLeft, 0xFFEBEBEB, marginRight, true).setSpeed(100);
        // The banner starts loading adverts as soon as views are bound; onDestroy releases it.
        bannerView.loadAdverts();
        roadView.setVisibility(View.GONE);
        carNumberView.applyCarStyle();
        bleText.setTextColor(offColor);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car21_ctrl_fragment;
    }

    @Override
    protected void showDefaultView() {
        if (isAdded()) {
            // Resets every indicator in one pass. The final showLocateState(false, false, "0")
            // sets the network level to 0 and repaints the network, GPS, temperature and voltage
            // indicators in offColor.
            showPlateNo(getString(R.string.car_number));
            showTailbox(false);
            showDoorStatus(false, false, false, false);
            showLockState(true);
            showEngineSpeed(false, true, "0");
            showMileage("0.0 Km");
            showTemperature("0.0 ℃");
            showVoltage("0.0 V");
            showFrontLamp(false);
            setDelayedStatus(false);
            onStatusRefresh(true);
            onBleConnectChange(false);
            showLocateState(false, false, "0");
        }
    }

    @Override
    void setDelayedStatus(boolean delayed) {

    }

    @Override
    protected void showDoorStatus(boolean leftDoor1Open, boolean leftDoor2Open, boolean rightDoor1Open, boolean rightDoor2Open) {
        if (isAdded()) {
            // Each flag selects the view bound to the other side's id: left-door flags drive the
            // iv_car_door_r views and right-door flags drive the iv_car_door_l views.
            rightDoorView2.setSelected(leftDoor1Open);
            rightDoorView1.setSelected(leftDoor2Open);
            leftDoorView1.setSelected(rightDoor1Open);
            leftDoorView2.setSelected(rightDoor2Open);
        }
    }

    @Override
    protected void showEngineStartTime(String value) {

    }

    @Override
    protected void initEvents() {
        initRoadView();
        // The tail-box button goes through onFindClick to tailBoxClickListener, and the find
        // button goes through onTailBoxClick to findCarClickListener. Each button therefore still
        // reaches the listener that matches its field name.
        tailBoxButton.setOnClickListener(this::onFindClick);
        findButton.setOnClickListener(this::onTailBoxClick);
        carNumberView.setOnClickListener(carManagerClickListener);
        lockButton.setOnClickListener(this::onLockClick);
        unlockButton.setOnClickListener(this::onUnlockClick);
        engineButton.setOnClickListener(this::onEngineClick);
        closeSimulatorText.setOnClickListener(this::onCloseClick);
        gpsLayout.setOnClickListener(this::onGpsClick);
        bleLayout.setOnClickListener(this::onBleClick);
        nextCarButton.setOnClickListener(this::onNextCarClick);
        prevCarButton.setOnClickListener(this::onPrevCarClick);
    }

    private void onFindClick(View v) {
        tailBoxClickListener.onClick(v);
    }

    private void onTailBoxClick(View v) {
        findCarClickListener.onClick(v);
    }

    private void onPrevCarClick(View v) {
        // The switch runs only when ClickControl.isFastClick() returns false.
        if (ClickControl.isFastClick()) {
        } else {
            switchCar(false);
        }
    }

    private void onLockClick(View v) {
        //上锁
        lockClickListener.onClick(lockButton);
        // After the lock command, MSG_SET_CONNECTED is posted at 10 ms and MSG_SET_DISCONNECTED at
        // 400 ms on uiHandler, whatever the command's outcome.
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
    }

    private void onUnlockClick(View v) {
        //开锁
        unlockClickListener.onClick(unlockButton);
        // Unlock posts the same connected and disconnected pair twice: at 10 and 400 ms, then at
        // 800 and 1200 ms.
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 800);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 1200);
    }

    private void onEngineClick(View v) {
        // Stops if checkServiceExpiredAndAlert reports an expired service. The dialog text uses
        // the inherited engineOn field, so it asks to stop a running engine or start a stopped
        // one.
        if (checkServiceExpiredAndAlert(true)) return;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    onEngineDialogConfirm(dialog, which);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).create()
                .show();
    }

    private void onEngineDialogConfirm(DialogInterface dialog, int which) {
        // The engine command goes to engineClickListener with engineButton as the source, and then
        // the dialog is closed.
        if (CarBleManager.getInstance().isConnected()) {
            engineClickListener.onClick(engineButton);
            dialog.dismiss();
        } else {
            engineClickListener.onClick(engineButton);
            dialog.dismiss();
        }
    }

    private void onCloseClick(View v) {
        setSimulating(false);
    }

    @Override
    protected void showEngineSpeed(boolean engineOn, boolean onLine, String value) {
        if (!isAdded()) {
            return;
        }
        // onLine and value are ignored. The engine state sets the button drawable, the lamps
        // through showFrontLamp, both engine-on icons and the rotation.
        engineButton.setImageResource(engineOn ? R.drawable.car19_engine_on_selector : R.drawable.car19_engine_off_selector);
        showFrontLamp(engineOn);
        engineOnIcon.setVisibility(engineOn ? View.VISIBLE : View.INVISIBLE);
        engineOnIcon2.setVisibility(engineOn ? View.VISIBLE : View.INVISIBLE);
        updateEngineAnim(engineOn);
    }

    private void updateEngineAnim(boolean engineOn) {
        if (engineOn) {
            // Loads rotate_forever with a linear interpolator for a steady spin, only when no
            // rotation is already installed.
            if (!engineAnimRunning) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
                LinearInterpolator interpolator = new LinearInterpolator();
                animation.setInterpolator(interpolator);
                engineOnIcon.setAnimation(animation);
                engineAnimRunning = true;
            }
        } else {
            // Clearing also resets the flag, so the next engine-on report installs a fresh
            // animation.
            engineOnIcon.clearAnimation();
            engineAnimRunning = false;
        }

    }

    @Override
    protected void showFrontLamp(boolean light) {
        if (isAdded()) {
            // Lamps become GONE here but INVISIBLE in refreshControlState; the most recent call
            // decides.
            lightIcon1.setVisibility(light ? View.VISIBLE : View.GONE);
            lightIcon2.setVisibility(light ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showLockState(boolean lock) {
        // The lock state is stored even when not added; the tints change only while the fragment
        // is attached.
        this.lockState = lock;
        if (isAdded()) {
            lockButton.setColorFilter(lock ? onColor : offColor);
            unlockButton.setColorFilter(lock ? offColor : onColor);
        }
    }

    private void switchCar(boolean next) {
        // Cycles with wraparound through the user's cars. With 3 cars and the current car at index
        // 2, next gives index 3, which wraps to 0; previous from index 0 gives -1, which wraps to
        // 2. If the list is null, has one car, or lacks the current carId, nothing changes.
        List<CarInfoBean> datas = AppDataManager.getInstance().getUser().getAllCar();
        int newPos = 0;
        if (datas != null && datas.size() > 1) {
            for (int i = 0; i < datas.size(); i++) {
                CarInfoBean car = datas.get(i);
                if (car.getCarId().equals(carInfo.getCarId())) {
                    int newIndex = next ? i + 1 : i - 1;
                    if (newIndex < 0) {
                        newPos = datas.size() - 1;
                    } else if (newIndex >= datas.size()) {
                        newPos = 0;
                    } else {
                        newPos = newIndex;
                    }
                    if (newPos != i) {
                        // BLE is disconnected before the new car becomes current, whenever the
                        // target index differs.
                        CarBleManager.getInstance().disconnect();
                    }
                    AppDataManager.getInstance().setCurrentCar(datas.get(newPos));
                    break;
                }
            }

        }

    }

    private void onNextCarClick(View v) {
        if (ClickControl.isFastClick()) {
        } else {
            switchCar(true);
        }
    }


    private void initRoadView() {

    }

    private void releaseBanner() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerView is still null if initView never ran, so the release is guarded.
        if (bannerView != null) {
            bannerView.release();
        }
        releaseBanner();
    }

    /**
     * 打开gps
     */
    private void onGpsClick(View view) {
        // With GPS bound, the location screen opens unless the service has expired. With no car,
        // the activation dialog is shown. With a car but no GPS, the unbind-GPS dialog is shown.
        if (carInfo != null && carInfo.getGps() != null) {
            if (checkServiceExpiredAndAlert(true)) return;
            LocationActivity.launch();
        } else if (carInfo == null) {
            OperateDialogs.getInstance().showActivationDialog(getActivity());
        } else {
            OperateDialogs.getInstance().showUnbindGpsDialog(getActivity());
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
    }

    @Override
    void onStatusRefresh(boolean refresh) {
        if (isAdded()) {

        }
    }

    @Override
    void setSimulateEnabled(boolean enable) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showLocateState(boolean gpsLocation, boolean onLine, String csq) {
        if (isAdded()) {
            // GPS reads online only when the device is online and has a GPS fix.
            netText.setText(onLine ? R.string.online : R.string.offline_status);
            gpsText.setText(onLine && gpsLocation ? R.string.online : R.string.offline_status);
            if (onLine) {
                try {
                    // Level is (csq + 5) / 10, capped at 5 and raised to at least 1 while online.
                    // "23" gives 2; "0" gives 0, which becomes 1. Offline always sets 0. An
                    // unparseable csq is caught and leaves the level unchanged.
                    int level = Integer.parseInt(csq);
                    level = (level + 5) / 10;
                    if (level > 5) {
                        level = 5;
                    }
                    if (level <= 0) {
                        level = 1;
                    }
                    Drawable mDrawable = netStatusIcon.getDrawable();
                    mDrawable.setLevel(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Drawable mDrawable = netStatusIcon.getDrawable();
                mDrawable.setLevel(0);
            }
            // Network, temperature and voltage tints follow only onLine; the GPS icon additionally
            // needs gpsLocation.
            netText.setTextColor(onLine ? onColor : offColor);
            gpsText.setTextColor(onLine ? onColor : offColor);
            tempText.setTextColor(onLine ? onColor : offColor);
            voltageText.setTextColor(onLine ? onColor : offColor);
            gpsStatusIcon.setColorFilter(onLine && gpsLocation ? onColor : offColor);
            tempIcon.setColorFilter(onLine ? onColor : offColor);
            voltageIcon.setColorFilter(onLine ? onColor : offColor);
            netStatusIcon.setColorFilter(onLine ? onColor : offColor);
        }
    }

    @Override
    protected void showBrandLogo(String brand) {

    }

    @Override
    protected void showTailbox(boolean open) {
        if (isAdded()) {
            // An open tail box tints the button with onColor and swaps the state icon to its
            // selected drawable.
            tailBoxButton.setColorFilter(open ? onColor : offColor);
            tailBoxIcon.setImageResource(open ? R.drawable.car19_tail_box_state_sel : R.drawable.car19_tail_box_state_nor);
        }
    }

    @Override
    protected void showMileage(String km) {

    }
}
