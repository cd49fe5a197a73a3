/*
 * Builds a control screen around a CarBoard29 board, a CarView car image and text readouts, and
 * routes the board's callbacks to the click listeners inherited from BaseCarFragment. Status
 * updates arrive through the show/refresh overrides and are split between the board (lock, trunk,
 * engine, find) and the car view (doors, lamp, trunk, turn signal). EventBus delivers two events
 * through the @Subscribe methods: one swaps the message icon and one locks the screen when the app
 * goes to the background. The view pager is kept from swiping in this layout.
 */
package com.dev.lei.view.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.event.InBackgroundEvent;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.widget.AirControlPopup2;
import com.dev.lei.view.widget.CarBoard29;
import com.dev.lei.view.widget.CarView;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.ZLLockView;

import org.greenrobot.eventbus.Subscribe;

public class Car29Fragment extends BaseCarFragment {
    private AirControlPopup2 ctrlHelper;
    private CarView carView;
    private ZLLockView lockView;
    private CarBoard29 ctrlBoard;
    private TextView tv_mileage, tv_temp, tv_dy, tv_sj, tv_engine_state;
    private TextView tv_car_number, tv_net;
    private ImageView iv_net_status, iv_gps_status, iv_ble, iv_message, iv_air, iv_simulate;
    private LinearLayout ll_time;

    /**
     * A null nowInfo counts as offline, so callers never dereference it on this path.
     */
    private boolean isOnline() {
        return nowInfo != null && nowInfo.isIsOnline();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car29_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        ctrlBoard = findView(R.id.car_ctrl_board);

        tv_mileage = findView(R.id.tv_mileage);
        tv_temp = findView(R.id.tv_temp);
        tv_dy = findView(R.id.tv_dy);
        tv_sj = findView(R.id.tv_sj);
        tv_engine_state = findView(R.id.tv_engine_state);

        tv_car_number = findView(R.id.tv_car_number);
        iv_net_status = findView(R.id.iv_net_status);
        iv_gps_status = findView(R.id.iv_gps_status);
        tv_net = findView(R.id.tv_net);
        iv_ble = findView(R.id.iv_ble);
        iv_message = findView(R.id.iv_message);
        ll_time = findView(R.id.ll_time);
        iv_air = findView(R.id.iv_air);
        carView = findView(R.id.car_view);
        lockView = findView(R.id.lock_view);
        // The popup is built once here and refreshed each time iv_air is tapped.
        ctrlHelper = new AirControlPopup2(this);

        iv_simulate = findView(R.id.iv_simulate);
    }

    @Override
    protected void initEvents() {
        iv_simulate.setOnClickListener(view -> setSimulating(false));

        iv_message.setOnClickListener(view -> {
            MessageNewActivity.start();
        });
        iv_ble.setOnClickListener(bleClickListener);
        iv_air.setOnClickListener(view -> {
            ctrlHelper.refreshAndShow(view);
        });
        tv_car_number.setOnClickListener(carManagerClickListener);
        ll_time.setOnClickListener(engineTimeClickListener);


        // Only a LazyViewPager exposes setCanScroll; any other pager type is left as it is.
        if (viewPager instanceof LazyViewPager) {
            ((LazyViewPager) viewPager).setCanScroll(false);
        }

        // The board only reports gestures; the inherited listeners send the actual commands.
        ctrlBoard.setOnControlEventListener(new CarBoard29.OnControlEventListener() {
            @Override
            public void onLockClick(boolean z, View v) {
                // The board's flag picks the command, with true meaning lock and false meaning
                // unlock.
                if (z) {
                    lockClickListener.onClick(v);
                } else {
                    unlockClickListener.onClick(v);
                }
            }

            @Override
            public void onTrunkClick(View v) {
                tailBoxClickListener.onClick(v);
            }

            @Override
            public void onFindClick(View v) {
                findCarClickListener.onClick(v);
            }

            @Override
            public void onEngineClick(boolean z, View v) {
                // The board's engine flag is not used; engineClickListener chooses the action on
                // its own.
                engineClickListener.onClick(v);
            }
        });
    }

    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent event) {
        if (!isAdded()) return;
        iv_message.setImageResource(event.isShow() ? R.drawable.icon_msg_red : R.drawable.icon_msg);
    }


    @Override
    void resetControlView() {
        if (!isAdded()) return;
    }

    @Override
    protected void setLockState(boolean control) {
        if (!isAdded()) return;

    }

    @Override
    protected void refreshControlState(boolean value, boolean control) {
        if (!isAdded()) return;
        // The find state on the board changes only for control updates, while the turn signal on
        // the car view follows every update.
        if (control) {
            ctrlBoard.setFind(value);
        }
        carView.setTurnSignal(value, control, true);
    }

    @Override
    void onBleConnectChange(boolean connected) {
        if (!isAdded()) return;
        iv_ble.setSelected(connected);
    }

    @Override
    void setSimulateEnabled(boolean enabled) {
        if (!isAdded()) return;
        iv_simulate.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showDefaultView() {
        // Each show method called below checks isAdded itself, so updates made while detached are
        // dropped one by one.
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
    protected void showBrandLogo(String value) {
    }

    @Override
    protected void showPlateNo(String value) {
        if (!isAdded()) return;
        tv_car_number.setText(value);
    }

    @Override
    protected void showTemperature(String value) {
        if (!isAdded()) return;
        if (isOnline()) {
            // When online, the shown value comes from nowInfo's ambient temperature instead of the
            // argument: "29.5" gives (29.5 - 9.0) * 10.0 / 10 = 20.5, truncated to 20.
            int temp = (int) ((CarOperateUtils.parseDouble(nowInfo.getAmbientT()) - 9.0) * 10.0 / 10);
            tv_temp.setText("" + temp);
        } else {
            // Offline, only the unit is stripped, e.g. "0.0 ℃" becomes "0.0 ".
            tv_temp.setText(value.replace("℃", ""));
        }
    }

    @Override
    protected void showEngineSpeed(boolean value, boolean power, String kilometer) {
        if (!isAdded()) return;
        ctrlBoard.setEngine(value);
        // The label is one of two fixed strings, chosen by the engine flag.
        tv_engine_state.setText(value ? "启动" : "熄火");
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (!isAdded()) return;
        carView.setDoorStates(leftFront, leftBack, rightFront, rightBack, true);
    }

    @Override
    protected void showMileage(String value) {
        if (!isAdded()) return;
        // Strips the unit, e.g. "0.0 Km" becomes "0.0 "; the layout supplies the unit elsewhere.
        tv_mileage.setText(value.replace("Km", ""));
    }

    @Override
    protected void showTailbox(boolean value) {
        if (!isAdded()) return;
        ctrlBoard.setTrunk(value);
        // The trunk state drives both the board button and the car image.
        carView.setTrunkOpen(value, true);
    }

    @Override
    protected void showVoltage(String value) {
        if (!isAdded()) return;
        tv_dy.setText(value.replace("V", ""));
    }

    @Override
    protected void showLockState(boolean value) {
        if (!isAdded()) return;
        ctrlBoard.setLock(value);
        carView.setLockState(value, true);
    }

    @Override
    protected void showFrontLamp(boolean value) {
        if (!isAdded()) return;
        carView.setLightOn(value, true);
    }

    @Override
    protected void showLocateState(boolean online, boolean locate, String signal) {
        if (!isAdded()) return;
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
                // A non-numeric signal leaves the drawable at its previous level.
                e.printStackTrace();
            }
        } else {
            Drawable drawable = iv_net_status.getDrawable();
            drawable.setLevel(0);
        }

        iv_gps_status.setSelected(online);
        // The text follows the location flag, while the GPS icon above follows the online flag, so
        // the two can differ.
        tv_net.setText(locate ? "在线" : "离线");
    }

    @Override
    protected void showEngineStartTime(String value) {
        if (!isAdded()) return;
        tv_sj.setText(value);
    }


    @Subscribe
    public void inBackground(InBackgroundEvent event) {
        // On a background event the lock view is set locked and the board is hidden, so the
        // controls have to be unlocked again before the next command.
        if (isAdded()) {
            lockView.setLock(true);
            ctrlBoard.setShow(false);
        }
    }
}
