/*
 * Provides the right side menu as a full-screen popup inflated from page_right_view and shown
 * through a PopupHelper. It also implements RightPageState, so the main screen can push vehicle
 * readings into its labels. The constructor binds every label and row and then wires each row.
 * Most rows close the menu first and then start a screen or helper, and the Bluetooth row hands
 * the click back to the main screen. The state methods only set label text, except that showSpeed
 * also builds a second speed line.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.app.MainActivityPop;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.listener.RightPageState;
import com.dev.lei.operate.CallHelper;
import com.dev.lei.operate.ShareHelper;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.BreakActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.ui.TimeStartActivity;

public class RightMenuView implements RightPageState {
    /**
     * The owning screen serves as the context for inflating, sharing and calling, and it receives
     * the Bluetooth row's click.
     */
    private MainActivityPop mainPop;
    private final View rootView;
    /**
     * Created on the first call-row tap and reused after that.
     */
    private CallHelper callHelper;
    private final PopupHelper popupHelper;
    private LinearLayout rightLayout;
    private LinearLayout breakLayout;
    private LinearLayout shareLayout;
    private LinearLayout callLayout;
    private LinearLayout startLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout quickLayout;
    private LinearLayout bleLayout;
    private TextView mileageText;
    private TextView speed1Text;
    private TextView onlineText;
    private TextView engineText;
    private TextView tempText;
    private TextView lockText;
    private TextView speedText;
    private TextView voltageText;

    public RightMenuView(MainActivityPop mainPop) {
        this.mainPop = mainPop;

        rootView = View.inflate(mainPop, R.layout.page_right_view, null);
        popupHelper = new PopupHelper(rootView);

        rightLayout = rootView.findViewById(R.id.ll_right);
        speedText = rootView.findViewById(R.id.tv_speed);
        voltageText = rootView.findViewById(R.id.tv_right_voltage);
        lockText = rootView.findViewById(R.id.tv_lock);
        tempText = rootView.findViewById(R.id.tv_temp);
        engineText = rootView.findViewById(R.id.tv_engine);
        onlineText = rootView.findViewById(R.id.tv_online);
        speed1Text = rootView.findViewById(R.id.tv_speed1);
        mileageText = rootView.findViewById(R.id.tv_mileage);
        bleLayout = rootView.findViewById(R.id.ll_ble);
        startLayout = rootView.findViewById(R.id.ll_start);
        breakLayout = rootView.findViewById(R.id.ll_break);
        shareLayout = rootView.findViewById(R.id.ll_share);
        callLayout = rootView.findViewById(R.id.ll_call);
        feedbackLayout = rootView.findViewById(R.id.ll_feedback);
        quickLayout = rootView.findViewById(R.id.ll_quick);

        initClicks();
    }

    private void initClicks() {
        rightLayout.setOnClickListener(this::onRightClick);
        bleLayout.setOnClickListener(this::onBleLayoutClick);
        quickLayout.setOnClickListener((v) -> {
            QuickBindActivity.start();
        });
        startLayout.setOnClickListener(this::onStartClick);
        breakLayout.setOnClickListener(this::onBreakClick);
        shareLayout.setOnClickListener(this::onShareClick);
        callLayout.setOnClickListener(this::onCallClick);
        feedbackLayout.setOnClickListener(this::onFeedbackClick);
    }

    /**
     * Taps on the outer layout only close the menu.
     */
    private void onRightClick(View view) {
        popupHelper.dismiss();
    }

    private void onBleLayoutClick(View view) {
        popupHelper.dismiss();
        // After the menu closes, the click is forwarded to the main screen along with the row's
        // view.
        mainPop.onBleClick(view);
    }

    private void onStartClick(View view) {
        popupHelper.dismiss();
        CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
        // A timed start needs a current car that has a GPS record; otherwise a toast is shown
        // instead.
        if (carInfoBean == null || carInfoBean.getGps() == null) {
            ToastUtils.showShort(R.string.terminal_no_activate);
        } else {
            TimeStartActivity.start(carInfoBean);
        }
    }

    private void onBreakClick(View view) {
        popupHelper.dismiss();
        ActivityUtils.startActivity(BreakActivity.class);
    }

    private void onShareClick(View view) {
        popupHelper.dismiss();
        // A new ShareHelper is created on each tap and run with the main screen as its context.
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.shareFromServer(mainPop);
    }

    private void onCallClick(View view) {
        popupHelper.dismiss();
        // Created lazily, so repeated taps reuse one CallHelper.
        if (callHelper == null) {
            callHelper = new CallHelper(mainPop);
        }
        callHelper.show();
    }

    private void onFeedbackClick(View view) {
        popupHelper.dismiss();
        FeedbackActivity.start(false);
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    public boolean isShowing() {
        return popupHelper.isShowing();
    }

    public void show(View parent) {
        popupHelper.showFromBack(parent);
    }

    @Override
    public void showBoxState(String quantity) {
        // The box state value is written into the online label.
        onlineText.setText(quantity);
    }

    @Override
    public void showEngine(String engine) {
        engineText.setText(engine);
    }

    @Override
    public void showLock(String lock) {
        lockText.setText(lock);
    }

    @Override
    public void showMilleage(String mileage) {
        mileageText.setText(mileage);
    }

    @Override
    public void showSpeed(String speed) {
        speedText.setText(speed);
        // The second line joins the localized hint, the raw value and a fixed unit; for a speed of
        // "60", it shows the hint text followed by 60Km/h.
        speed1Text.setText(Utils.getApp().getString(R.string.hint_speed) + speed + "Km/h");
    }

    @Override
    public void showTemp(String temp) {
        tempText.setText(temp);
    }

    @Override
    public void showVolleate(String voltage) {
        voltageText.setText(voltage);
    }
}
