/*
 * Binds a fixed set of status text views and control buttons and forwards their clicks to
 * listeners inherited from BaseCarFragment. Vehicle state comes back in through the show/refresh
 * overrides, each of which updates only these views. The engine button adds its own flow: a state
 * check, a confirmation dialog or a start-time picker, then engineClickListener. Most overrides
 * return early when the fragment is not added, so view updates that arrive after detach are
 * dropped. Page start and end are reported to MobclickAgent from onResume and onPause.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.utils.CityPickerDialogs;
import com.umeng.analytics.MobclickAgent;

public class Car28Fragment extends BaseCarFragment {
    private TextView tv_close_simulator;
    private ImageView iv_ble, iv_net_status, iv_gps_status;
    private TextView tv_mileage, tv_voltage, tv_temp, tv_start_time, tv_platNo, tv_door_r2, tv_door_r1, tv_trunk, tv_light, tv_door_l2, tv_door_l1;
    private TextView lock_status;
    private ImageView btn_lock, btn_unlock, btn_air, btn_find, btn_trunk, btn_engine;
    /**
     * Passed to both MobclickAgent.onPageStart and onPageEnd, so the same key opens and closes
     * each page visit.
     */
    private String pageName = "Car28Fragment";

    @Override
    protected int getLayoutResId() {
        return R.layout.car28_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {

        tv_close_simulator = findView(R.id.tv_close_simulator);

        iv_ble = findView(R.id.iv_ble);
        iv_net_status = findView(R.id.iv_net_status);
        iv_gps_status = findView(R.id.iv_gps_status);

        tv_mileage = findView(R.id.tv_mileage);
        tv_voltage = findView(R.id.tv_voltage);
        tv_temp = findView(R.id.tv_temp);
        tv_start_time = findView(R.id.tv_start_time);
        tv_platNo = findView(R.id.tv_platNo);
        tv_door_r2 = findView(R.id.tv_door_r2);
        tv_door_r1 = findView(R.id.tv_door_r1);
        tv_trunk = findView(R.id.tv_trunk);
        tv_light = findView(R.id.tv_light);
        tv_door_l2 = findView(R.id.tv_door_l2);
        tv_door_l1 = findView(R.id.tv_door_l1);
        lock_status = findView(R.id.lock_status);

        btn_lock = findView(R.id.btn_lock);
        btn_unlock = findView(R.id.btn_unlock);
        btn_air = findView(R.id.btn_air);
        btn_find = findView(R.id.btn_find);
        btn_trunk = findView(R.id.btn_trunk);
        btn_engine = findView(R.id.btn_engine);

        // Runs after iv_ble is bound, so the Bluetooth icon starts unselected until a real
        // connection change arrives.
        onBleConnectChange(false);
    }

    @Override
    protected void initEvents() {
        tv_platNo.setOnClickListener(carManagerClickListener);
        tv_close_simulator.setOnClickListener(v -> {
            setSimulating(false);
        });
        tv_start_time.setOnClickListener(engineTimeClickListener);
        btn_lock.setOnClickListener(lockClickListener);
        btn_unlock.setOnClickListener(unlockClickListener);
        btn_trunk.setOnClickListener(tailBoxClickListener);
        btn_find.setOnClickListener(findCarClickListener);
        iv_ble.setOnClickListener(bleClickListener);

        btn_engine.setOnClickListener(v -> {
            // The command string passed depends on whether the inherited engineOn flag says the
            // engine is running; a result of -1 stops the whole click here.
            if (checkControlState(engineOn ? "240208000000000000000024" : "240108000000000000000024") == -1) {
                return;
            }
            // Engine off: with Bluetooth connected the user confirms and the command goes straight
            // to engineClickListener; without it, tryStartEngine decides between a hint and the
            // start-time picker.
            if (!engineOn) {
                if (CarBleManager.getInstance().isConnected()) {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                            .setMessage(R.string.hint_confirm_start)
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
                                engineClickListener.onClick(v);
                                dialogInterface.dismiss();
                            })
                            .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            }).create().show();
                } else {
                    // Null because no dialog is open on this path.
                    tryStartEngine(null);
                }
            } else {
                // Engine running: engineOn is true inside this branch, so the message resolves to
                // the stop hint.
                new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                        .setMessage(engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
                            if (CarBleManager.getInstance().isConnected()) {
                                engineClickListener.onClick(v);
                                dialogInterface.dismiss();
                            } else {
                                // engineOn is still true here, so tryStartEngine takes its else
                                // branch and calls engineClickListener directly.
                                tryStartEngine(dialogInterface);
                            }
                        })
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }).create().show();
            }
        });
    }

    // Without Bluetooth and with the car offline only a hint is shown; otherwise the start time is picked first.
    private void tryStartEngine(DialogInterface dialogInterface) {
        if (!engineOn) {
            if (!CarBleManager.getInstance().isConnected()) {
                CarNowInfoBean info = nowInfo;
                // A null nowInfo does not count as offline, so the flow falls through to the
                // start-time picker.
                if (info != null && !info.isIsOnline()) {
                    showBleControlHint("240108000000000000000024");
                    return;
                }
            }
            // The picked time is not read in this callback. The command is sent 2000 ms after
            // syncEngineStartTime has run.
            CityPickerDialogs.getInstance().showEngineStartTimeDialog(getActivity(), time -> {
                syncEngineStartTime();
                btn_engine.postDelayed(() -> {
                    engineClickListener.onClick(btn_engine);
                }, 2000L);
            });
        } else {
            engineClickListener.onClick(btn_engine);
        }
    }

    @Override
    void onBleConnectChange(boolean connected) {
        // isAdded is false before attach and after detach, when the views may no longer belong to
        // a shown screen.
        if (!isAdded()) return;
        iv_ble.setSelected(connected);
    }

    @Override
    protected void showDefaultView() {
        // The guard also protects getString below, which needs the fragment attached to a context.
        if (!isAdded()) return;
        showPlateNo(getString(R.string.car_number));
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        // This sets the stop image and makes tv_light visible; showFrontLamp(false) further down
        // then hides it, but only when engineOn is false, so the order of these two calls matters.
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
    protected void refreshControlState(boolean value, boolean control) {
        if (!isAdded()) return;
        // Only the light label reacts here; the control flag is ignored in this layout.
        tv_light.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    void setSimulateEnabled(boolean enabled) {
        if (!isAdded()) return;
        tv_close_simulator.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    void onStatusRefresh(boolean enabled) {
        if (!isAdded()) return;
    }

    @Override
    void setDelayedStatus(boolean enabled) {
        if (!isAdded()) return;
    }

    @Override
    protected void setLockState(boolean control) {
        if (!isAdded()) return;

    }

    @Override
    protected void showBrandLogo(String value) {
    }

    @Override
    protected void showPlateNo(String value) {
        if (!isAdded()) return;
        tv_platNo.setText(value);
    }

    @Override
    protected void showTemperature(String value) {
        if (!isAdded()) return;
        // Puts the unit on its own line, e.g. "0.0 ℃" becomes "0.0 \n℃".
        tv_temp.setText(value.replace("℃", "\n℃"));
    }

    @Override
    protected void showEngineSpeed(boolean value, boolean power, String kilometer) {
        if (!isAdded()) return;
        // A true value selects the start selector drawable, false the stop one.
        btn_engine.setImageResource(value ? R.drawable.btn_engine_start_selector : R.drawable.btn_engine_stop_selector);
        tv_light.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (!isAdded()) return;
        // The left doors go to the l1 and l2 views, the right doors to r1 and r2.
        tv_door_l1.setSelected(leftFront);
        tv_door_l2.setSelected(leftBack);
        tv_door_r1.setSelected(rightFront);
        tv_door_r2.setSelected(rightBack);
        // Any open door hides lock_status; it is shown again only through showLockState.
        if (leftFront || leftBack || rightFront || rightBack) {
            lock_status.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showMileage(String value) {
        // Empty or null input keeps the previous text; otherwise "12.3 Km" becomes "12.3 \nkm",
        // with the unit lowercased.
        if (StringUtils.isEmpty(value)) return;
        tv_mileage.setText(value.replace("Km", "\nkm"));
    }

    @Override
    protected void showMileageDetail(String fuelMileage, String predictMileage, String electronicMileage) {
    }

    @Override
    protected void showTailbox(boolean value) {
        if (!isAdded()) return;
        btn_trunk.setSelected(value);
        tv_trunk.setSelected(value);
    }

    @Override
    protected void showVoltage(String value) {
        if (!isAdded()) return;
        tv_voltage.setText(value.replace("V", "\nV"));
    }

    @Override
    protected void showLockState(boolean value) {
        if (!isAdded()) return;
        btn_lock.setSelected(value);
        btn_unlock.setSelected(!value);
        // Locked hides the status label, unlocked shows it.
        lock_status.setVisibility(value ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void showFrontLamp(boolean value) {
        // While the engine runs, the lamp view keeps the visibility that showEngineSpeed gave it.
        if (!isAdded() || engineOn) return;
        tv_light.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showLocateState(boolean online, boolean locate, String signal) {
        if (!isAdded()) return;
        iv_gps_status.setSelected(online);
        if (locate) {
            try {
                // signal strength mapped to drawable levels 1..5
                int level = (Integer.parseInt(signal) + 5) / 10;
                if (level > 5) {
                    level = 5;
                }
                if (level <= 0) {
                    level = 1;
                }
                Drawable drawable = iv_net_status.getDrawable();
                drawable.setLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Drawable drawable = iv_net_status.getDrawable();
            // Level 0 is used only when there is no location fix, so it stays distinct from the
            // weakest located level, 1.
            drawable.setLevel(0);
        }
    }

    @Override
    void resetControlView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void showEngineStartTime(String value) {
        if (!isAdded()) return;
        // Appends the unit on a second line, e.g. "12" shows as "12\nmin".
        tv_start_time.setText(value + "\nmin");
    }
}
