/*
 * Drives the settings screen for one car. The CarInfoBean from the "key_intent" extra supplies the
 * car id for every request, CarType decides which Label51 rows are visible, and the CarSetInfo
 * fetched from ApiClient fills the labels and switches. Each toggle or picker choice sends its own
 * request, and checkOperable can stop a request before it is sent. On completion,
 * createOperateCallback hides the loading state and, on failure, flips the switch back. The
 * activity also listens on EventBus: it finishes on BaseCarEvent type 3, reloads on type 4, and
 * posts type 2 itself after the car is removed.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarSetBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.PZBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.ConfirmDialog;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.ShakeDialog;
import com.dev.lei.view.widget.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarSetActivity extends BaseActivity {
    private TitleBar titleBar;
    private Label51 authLabel;
    private Label51 gpsLabel;
    private Label51 autoLockLabel;
    private Label51 carControlLabel;
    private Label51 pkeModeLabel;
    private Label51 silentModeLabel;
    private Label51 pushLabel;
    private Label51 configKeyLabel;
    private Label51 engineTimeLabel;
    private Label51 timeStartLabel;
    private Label51 oilLabel;
    private Label51 transferCarLabel;
    private Label51 shakeLabel;
    private Label51 carInfoLabel;
    private Label51 carDelLabel;
    private Label51 zdSetLabel;
    private Label51 pzSetLabel;
    private Label51 functionLabel;

    /**
     * Passed in by start() and read once in initView. If it is null, onResume closes the screen
     * and checkOperable refuses every operation.
     */
    private CarInfoBean carInfo;
    /**
     * Server-side settings for the car, null until the first getCarSetInfos call succeeds.
     * refreshViews, the engine-time row and the shake dialog all read it.
     */
    private CarSetInfo carSetInfo;

    /**
     * Both pickers share the list from PZBean.getList(), so the index a picker returns is also an
     * index into that list.
     */
    private OptionsPickerView zdPicker;
    private OptionsPickerView pzPicker;

    /**
     * Launches from whatever activity is on top, so callers need no Context. The bean goes in as a
     * Serializable under "key_intent", the same key initView reads back.
     */
    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarSetActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        authLabel = findView(R.id.label_auth);
        gpsLabel = findView(R.id.label_gps);
        autoLockLabel = findView(R.id.label_auto_lock);
        carControlLabel = findView(R.id.label_car_control);
        pkeModeLabel = findView(R.id.label_pke_mode);
        silentModeLabel = findView(R.id.label_silent_mode);
        pushLabel = findView(R.id.label_push_switch);
        configKeyLabel = findView(R.id.label_config_key);
        engineTimeLabel = findView(R.id.label_engine_time);
        timeStartLabel = findView(R.id.label_time_start);
        oilLabel = findView(R.id.label_oil);
        transferCarLabel = findView(R.id.label_transfer_car);
        shakeLabel = findView(R.id.label_shake);
        carInfoLabel = findView(R.id.label_car_info);
        carDelLabel = findView(R.id.label_car_del);
        zdSetLabel = findView(R.id.label_zd_set);
        pzSetLabel = findView(R.id.label_pz_set);
        functionLabel = findView(R.id.label_function);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.car_set), true, null);
        // carInfo must be set here before initData and the click handlers run, since they all call
        // carInfo.getCarId().
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        // Paired with the unregister in onDestroy; without it onEvent never receives BaseCarEvent
        // posts.
        EventBus.getDefault().register(this);
        // These two rows start hidden, and only the Car19/Car21/Car17/Car28 branch below makes
        // them visible again. Other rows keep their layout visibility unless a branch shows them.
        hideViews(carControlLabel, oilLabel);

        functionLabel.setOnClickListener(this::onFunctionClick);

        // Only one branch runs, the first whose CarType check matches. For example, a Car25 car
        // shows the function and shake rows but does not make the zd and pz rows visible, since
        // only the last branch shows those.
        if (CarType.isCar24() || CarType.isCar30()) {
            showViews2(gpsLabel, pushLabel, timeStartLabel, transferCarLabel, carInfoLabel, carDelLabel);
        } else if (CarType.isCar19() || CarType.isCar21() || CarType.isCar17() || CarType.isCar28()) {
            showViews2(gpsLabel, carControlLabel, pushLabel, engineTimeLabel, timeStartLabel, oilLabel, transferCarLabel, carInfoLabel, carDelLabel);
        } else if (CarType.isCar25()) {
            showViews2(authLabel, gpsLabel, configKeyLabel, pushLabel, engineTimeLabel, timeStartLabel, transferCarLabel, shakeLabel, carInfoLabel, carDelLabel, functionLabel);
        } else {
            showViews2(authLabel, gpsLabel, autoLockLabel, pkeModeLabel, silentModeLabel, pushLabel, configKeyLabel, engineTimeLabel, timeStartLabel, transferCarLabel, shakeLabel, carInfoLabel, carDelLabel, zdSetLabel, pzSetLabel);
            // Within the default branch, the authorization row is hidden again when there is no
            // car, the car has no GPS, or the car is itself an authorized one.
            if (carInfo == null || carInfo.getGps() == null || carInfo.isAuthorizeCar()) {
                hideViews(authLabel);
            }
        }
        // options1 from each picker's callback indexes this same list, which onZdPicked and
        // onPzPicked rely on.
        List<PZBean> list = PZBean.getList();
        zdPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onZdPicked(list, options1, options2, options3, v)).setTitleText(getString(R.string.zd_value)).build();
        pzPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onPzPicked(list, options1, options2, options3, v)).setTitleText(getString(R.string.pz_value)).build();
        zdPicker.setPicker(list);
        pzPicker.setPicker(list);
        zdSetLabel.setOnClickListener(this::onZdClick);
        pzSetLabel.setOnClickListener(this::onPzClick);
        oilLabel.setOnClickListener(this::openOilOrder);
        // Runs after the branches, so for Car31 these three rows end up hidden whatever the branch
        // above showed.
        if (CarType.isCar31()) {
            hideViews(authLabel);
            hideViews(zdSetLabel);
            hideViews(pzSetLabel);
        }


    }

    /**
     * Opens the next screen with only the car id. The row is made visible only in the Car25
     * branch.
     */
    private void onFunctionClick(View view) {
        ControlMasterSetDipActivity.start(carInfo.getCarId());

    }

    /**
     * 显示
     */
    private void showViews2(View... views) {
        // Unlike hideViews, this does not skip null entries, so every view passed must exist in
        // the layout.
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null entries are skipped rather than dereferenced.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        showLoading(true);
        // Needs carInfo from initView. It is also called again after a sensitivity change and on
        // BaseCarEvent type 4; each time it replaces carSetInfo with the first element of the
        // returned list and redraws.
        ApiClient.getInstance().getCarSetInfos(carInfo.getCarId(), new ResultCallback<List<CarSetInfo>>() {
            @Override
            public void onSuccess(List<CarSetInfo> data, String msg) {
                carSetInfo = data.get(0);
                refreshViews();
                showLoading(false);
            }

            @Override
            public void onError(int code, String errorMsg, Throwable e) {
                // On failure the labels keep their previous state, and on a first load carSetInfo
                // stays null.
                showLoading(false);
            }
        });
    }

    @Override
    protected void initListener() {
        transferCarLabel.setOnClickListener(this::onTransferClick);

        pushLabel.setOnClickListener(this::onPushClick);

        engineTimeLabel.setOnClickListener(this::onEngineTimeClick);

        timeStartLabel.setOnClickListener(this::onTimeStartClick);

        carInfoLabel.setOnClickListener(this::onCarInfoClick);

        carDelLabel.setOnClickListener(this::showDeleteDialog);

        // Each switch listener fires after the user's toggle, so b is already the new state. The
        // handlers send that state and rely on checkOperable or createOperateCallback to undo the
        // toggle when the operation is refused or fails.
        carControlLabel.getSwitch().setOnCheckedChangeListener(this::onControlChanged);

        authLabel.getSwitch().setOnCheckedChangeListener(this::onAuthorizeChanged);

        gpsLabel.getSwitch().setOnCheckedChangeListener(this::onGpsChanged);

        shakeLabel.setOnClickListener(this::onShakeClick);

        autoLockLabel.getSwitch().setOnCheckedChangeListener(this::onAutoLockChanged);

        pkeModeLabel.getSwitch().setOnCheckedChangeListener(this::onPkeModeChanged);

        silentModeLabel.getSwitch().setOnCheckedChangeListener(this::onSilentModeChanged);

        configKeyLabel.setOnClickListener(this::onConfigKeyClick);
    }

    private void onConfigKeyClick(View view) {
        // Confirming goes through resetConfigKey; cancelling only closes the dialog and sends
        // nothing.
        new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.hint_config_key).setPositiveButton(R.string.confirm, (dialog, which) -> {
            resetConfigKey(dialog, which);
        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    private void resetConfigKey(DialogInterface dialog, int which) {
        // null is passed because there is no switch to undo, but checkOperable still shows its
        // toast or admin-only dialog.
        if (checkOperable(null)) {
            showLoading(true);
            // The value 0 is sent in the bean together with the car id.
            CarSetBean bean = new CarSetBean(carInfo.getCarId(), 0);
            ApiClient.getInstance().learnCarRemoteControlCode(createOperateCallback(null), bean);
        }
    }

    private void onSilentModeChanged(CompoundButton compoundButton, boolean b) {
        if (checkOperable(compoundButton)) {
            showLoading(true);
            // The switch state is sent as 1 for on and 0 for off; refreshViews reads it back as
            // the string "1".
            CarSetBean bean = new CarSetBean(carInfo.getCarId(), b ? 1 : 0);
            ApiClient.getInstance().setCarMuteMode(createOperateCallback(compoundButton), bean);
        }
    }

    private void onPkeModeChanged(CompoundButton compoundButton, boolean b) {
        if (checkOperable(compoundButton)) {
            showLoading(true);
            CarSetBean bean = new CarSetBean(carInfo.getCarId(), b ? 1 : 0);
            // Same 1/0 encoding as the silent-mode switch, sent to setCarWashMode and read back
            // from getWashMode.
            ApiClient.getInstance().setCarWashMode(createOperateCallback(compoundButton), bean);
        }
    }

    private void onAutoLockChanged(CompoundButton compoundButton, boolean b) {
        // For Car19 and Car21 the choice is only stored locally through AppDataManager, with no
        // request and no checkOperable gate. Other cars send "1" or "0" as a string.
        if (CarType.isCar19() || CarType.isCar21()) {
            AppDataManager.getInstance().setAutoLock(b);
        } else if (checkOperable(compoundButton)) {
            showLoading(true);
            ApiClient.getInstance().autoLockCar(carInfo.getCarId(), b ? "1" : "0", createOperateCallback(compoundButton));
        }
    }

    private void onShakeClick(View view) {
        showShakeDialog();
    }

    private void onGpsChanged(CompoundButton compoundButton, boolean b) {
        if (checkOperable(compoundButton)) {
            showLoading(true);
            // b is sent directly as a boolean, unlike the 1/0 values the silent-mode and pke-mode
            // switches send.
            ApiClient.getInstance().changeCarGpsSwitch(carInfo.getCarId(), b, createOperateCallback(compoundButton));
        }
    }

    private void onAuthorizeChanged(CompoundButton compoundButton, boolean b) {
        // No checkOperable gate runs here and b is not sent; the request carries only the car id,
        // and createOperateCallback flips the switch back if it fails.
        showLoading(true);
        ApiClient.getInstance().authorizeBackend(carInfo.getCarId(), createOperateCallback(compoundButton));
    }

    private void onControlChanged(CompoundButton compoundButton, boolean b) {
        if (checkOperable(compoundButton)) {
            showLoading(true);
            ApiClient.getInstance().setCarPhoneControl(carInfo.getCarId(), b, createOperateCallback(compoundButton));
        }
    }

    private void showDeleteDialog(View view) {
        new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_alert)
                .setMessage(Utils.getApp().getString(R.string.hint_delete_car))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        // The dialog closes before the request starts; unbindCar shows its own
                        // loading state.
                        dialog.dismiss();
                        unbindCar();
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void onCarInfoClick(View view) {
        // Authorized cars get the admin-only dialog instead of the edit screen.
        if (carInfo.isAuthorizeCar()) {
            OperateDialogs.getInstance().showAdminOnly();
        } else {
            ChangeCarInfoActivity.start(carInfo);
        }
    }

    private void openOilOrder(View view) {
        if (checkOperable(view)) {
            OrderActivity.start(carInfo.getCarId(), getString(R.string.oil_operate), carInfo);
        }
    }

    private void onTimeStartClick(View view) {
        if (checkOperable(view)) {
            TimeStartActivity.start(carInfo);
        }
    }

    private void onEngineTimeClick(View view) {
        // Taps are ignored until initData has loaded carSetInfo, because the next screen is
        // started with it.
        if (carSetInfo != null) {
            SetEngineTimeActivity.start(carSetInfo);
        }
    }

    private void onPushClick(View view) {
        MessageOpenActivity.start(carInfo.getCarId(), 2);
    }

    private void onTransferClick(View view) {
        if (checkOperable(view)) {
            ChangeOwnerActivity.start(carInfo);
        }
    }

    private void onZdClick(View view) {
        zdPicker.show();
    }

    private void onPzClick(View view) {
        pzPicker.show();
    }

    private void onZdPicked(List<PZBean> list, int options1, int options2, int options3, View v) {
        // options1 is the chosen row, and the zd picker feeds its value to the vibration
        // sensitivity setter. For example, picking the first row sends list.get(0).getValue().
        PZBean pzBean = list.get(options1);
        setVibrationSensitivity(pzBean.getValue());
    }

    private void onPzPicked(List<PZBean> list, int options1, int options2, int options3, View v) {
        // Same lookup as onZdPicked, but the pz picker's value goes to the collision sensitivity
        // setter.
        PZBean pzBean = list.get(options1);
        setCollisionSensitivity(pzBean.getValue());
    }

    private void showShakeDialog() {
        ShakeDialog dialog = new ShakeDialog(this, carSetInfo);
        dialog.show();
        // When the dialog closes, refreshViews redraws every label from carSetInfo, the same
        // object the dialog was built with.
        dialog.setOnDismissListener(dialog1 -> {
            onDialogDismissed(dialog1);
        });
    }

    @SuppressLint("SetTextI18n")
    private void refreshViews() {
        // setCheckedImmediatelyNoEvent updates the switch without calling the change listeners
        // from initListener, so loading settings does not send them back to the server.
        gpsLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.isGpsSwitch());
        autoLockLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.getGpsAutoLock() == 1);
        // getGpsVibrateType is used as a zero-based index into array_zdlx; for example, type 2
        // shows the array's third entry.
        shakeLabel.setDesc("" + getResources().getTextArray(R.array.array_zdlx)[carSetInfo.getGpsVibrateType()]);
        // For Car19 the engine-time row keeps whatever description it already had.
        if (!CarType.isCar19())
            engineTimeLabel.setDesc(carSetInfo.getIgnitionValue());
        // PZBean.getTitle turns the stored sensitivity numbers into the titles the pickers list.
        zdSetLabel.setDesc(PZBean.getTitle(carSetInfo.getVibrationSensitivity()));
        pzSetLabel.setDesc(PZBean.getTitle(carSetInfo.getCollisionSensitivity()));

        // These four fields are strings, and only the exact value "1" counts as on.
        authLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.getIsAuthorizeBackend().equals("1"));
        silentModeLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.getMuteMode().equals("1"));
        pkeModeLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.getWashMode().equals("1"));
        carControlLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.getPhoneControl().equals("1"));
    }

    /**
     * view is the switch to restore on failure; null means there is nothing to restore.
     */
    private ResultCallback<Object> createOperateCallback(View view) {
        return new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showLoading(false);
                // On success, only Car19 shows the server message; other cars get no confirmation
                // toast.
                if (CarType.isCar19()) {
                    ToastUtils.showLong(msg);
                }
            }

            @Override
            public void onError(int code, String errorMsg, Throwable e) {
                showLoading(false);
                // The code is appended with no separator, so a message "failed" with code 500
                // shows as "failed500".
                ToastUtils.showLong(errorMsg + code);
                // The switch is not touched once the activity is finishing or destroyed. Flipping
                // it with !isChecked undoes the user's toggle, because the switch already shows
                // the new state.
                if (!isFinishing() && !isDestroyed()) {
                    if (view instanceof SwitchButton) {
                        SwitchButton button = (SwitchButton) view;
                        button.setCheckedImmediatelyNoEvent(!button.isChecked());
                    }
                }
            }
        };
    }

    /**
     * Returns true only when the car is known, has a GPS, and is either not an authorized car or
     * is a Car24/Car30. Each false path except the first undoes the toggle when a SwitchButton is
     * passed.
     */
    private boolean checkOperable(View view) {
        // A missing car is refused silently, with no toast and no switch reset.
        if (carInfo == null) {
            return false;
        }
        if (carInfo.getGps() == null) {
            ToastUtils.showShort(R.string.hint_unbind_gps);
            if (view instanceof SwitchButton) {
                SwitchButton button = (SwitchButton) view;
                button.setCheckedImmediatelyNoEvent(!button.isChecked());
            }
            return false;
        }
        // Authorized cars may operate only when they are Car24 or Car30; others get the admin-only
        // dialog.
        if (carInfo.isAuthorizeCar() && !(CarType.isCar24() || CarType.isCar30())) {
            if (view instanceof SwitchButton) {
                SwitchButton button = (SwitchButton) view;
                button.setCheckedImmediatelyNoEvent(!button.isChecked());
            }
            OperateDialogs.getInstance().showAdminOnly();
            return false;
        }
        return true;
    }

    private void unbindCar() {
        // An authorized car removes its authorization by carAuthorizeId, while an owned car is
        // deleted by car id. Both paths end in onUnbindSuccess.
        if (carInfo.isAuthorizeCar()) {
            showLoading(true);
            ApiClient.getInstance().deleteCarAuthorize(carInfo.getCarAuthorizeId(), new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    onUnbindSuccess(msg);
                    showLoading(false);
                }

                @Override
                public void onError(int code, String errorMsg, Throwable e) {
                    ToastUtils.showLong(errorMsg);
                    showLoading(false);
                }
            });
        } else {
            showLoading(true);
            ApiClient.getInstance().deleteCar(carInfo.getCarId(), new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    onUnbindSuccess(msg);
                    showLoading(false);
                }

                @Override
                public void onError(int code, String errorMsg, Throwable e) {
                    showLoading(false);
                }
            });
        }
    }

    private void onUnbindSuccess(String msg) {
        ToastUtils.showShort(msg);
        // Type 2 tells other screens the car is gone; CarTerminalActivity, for one, finishes on
        // it.
        EventBus.getDefault().post(new BaseCarEvent(2));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setCollisionSensitivity(int value) {
        showLoading(true);
        ApiClient.getInstance().setCarCollisionSensitivity(carInfo.getCarId(), "" + value, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
                // Loading is not hidden here on success, because initData shows it again and its
                // own callback hides it after the reload.
                initData();
            }

            @Override
            public void onError(int code, String errorMsg, Throwable e) {
                ToastUtils.showLong(errorMsg + code);
                showLoading(false);
            }
        });
    }

    private void setVibrationSensitivity(int value) {
        showLoading(true);
        ApiClient.getInstance().setCarVibrationSensitivity(carInfo.getCarId(), "" + value, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
                // Same as the collision setter: initData reloads the labels so the new value
                // appears, and its callback ends the loading state.
                initData();
            }

            @Override
            public void onError(int code, String errorMsg, Throwable e) {
                ToastUtils.showLong(errorMsg + code);
                showLoading(false);
            }
        });
    }

    @Subscribe
    public void onEvent(BaseCarEvent event) {
        // Type 3 closes the screen and type 4 reloads the settings. Other types, including the
        // type 2 this activity posts, are ignored here.
        if (event.getType() == 3) {
            finish();
        }
        if (event.getType() == 4) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when the activity was started without a car bean in "key_intent".
        if (carInfo == null) {
            finish();
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        refreshViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_set;
    }
}
