package com.dev.lei.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.fragment.BaseCarFragment;

/**
 * Displays the arc-based preset temperature panel in a popup.
 */
public class TemperatureArcPopup {
    private PopupHelper popupHelper;
    private View popupView;
    /** Host fragment. Cleared during release. */
    private BaseCarFragment fragment;
    /** Displays the preset temperature text. */
    private TextView tempText;
    /** Displays the fan mode icon. */
    private ImageView fanIcon;

    /**
     * Creates the popup content.
     *
     * @param fragment host fragment
     */
    public TemperatureArcPopup(BaseCarFragment fragment) {
        this.fragment = fragment;
        initViews();
    }

    /**
     * Hides the remote-action loading dialog.
     */
    private void hideLoading() {
        OperateDialogs.getInstance().dismissLoading();
    }

    /**
     * Binds arc controls, fan icon, temperature text, and content clicks.
     */
    private void initViews() {
        popupView = View.inflate(Utils.getApp(), R.layout.pop_air_tld, null);
        ArcView arcView = popupView.findViewById(R.id.arc_view);
        ImageView ivSub = popupView.findViewById(R.id.iv_sub);
        ImageView ivAdd = popupView.findViewById(R.id.iv_add);
        tempText = popupView.findViewById(R.id.tv_value);
        fanIcon = popupView.findViewById(R.id.iv_fs);
        RadioGroup rgTemp = popupView.findViewById(R.id.rg_temp);
        rgTemp.setOnCheckedChangeListener(this::onTempModeChanged);
        // The buttons step the arc value by one from its current value. Any limits are whatever
        // ArcView enforces.
        ivSub.setOnClickListener((v) -> arcView.setValue(arcView.getCurrentValue() - 1));
        ivAdd.setOnClickListener((v) -> arcView.setValue(arcView.getCurrentValue() + 1));
        arcView.setRange(16, 30, 18, "");
        popupHelper = new PopupHelper(popupView);
        popupHelper.setFocusableFlag(true);
        popupView.setOnClickListener(this::onOuterClick);
        // A no-op listener consumes taps inside the content so they do not reach onOuterClick.
        popupView.findViewById(R.id.ll_content).setOnClickListener((v) -> {
        });
    }

    /**
     * Shows the fan icon or a preset temperature text depending on the checked radio button.
     *
     * @param group  radio group
     * @param newVal checked radio button id
     */
    private void onTempModeChanged(RadioGroup group, int newVal) {
        // Ids other than the three radio buttons leave the display unchanged.
        switch (newVal) {
            case R.id.rb_fs:
                showFanView();
                break;
            case R.id.rb_temp_l:
                showLowTemp();
                break;
            case R.id.rb_temp_r:
                showHighTemp();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the arc popup from the outer area.
     *
     * @param v clicked view
     */
    private void onOuterClick(View v) {
        dismiss();
    }

    /**
     * Sends the given command value to the current car.
     *
     * @param temp command value
     */
    private void sendTemperature(int temp) {
        if (fragment.checkRemoteControl() == 1) {
            CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
            if (carInfoBean != null) {
                showLoading();
                ApiClient.getInstance().setCarAirCondition(carInfoBean.getCarId(), temp + "", new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        TemperatureArcPopup.this.hideLoading();
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        TemperatureArcPopup.this.hideLoading();
                        ToastUtils.showShort(msg + code);
                    }
                });
            }
        }

    }

    /**
     * Shows the fan icon instead of the temperature text.
     */
    private void showFanView() {

        // The temperature text and the fan icon are mutually exclusive, so each mode sets both
        // visibilities.
        tempText.setVisibility(View.GONE);
        fanIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the remote-action loading dialog.
     */
    private void showLoading() {
        OperateDialogs.getInstance().showLoading("执行中...", true);
    }

    /**
     * Displays the 22℃ preset text.
     */
    private void showLowTemp() {
        tempText.setVisibility(View.VISIBLE);
        fanIcon.setVisibility(View.GONE);
        tempText.setText("22℃");
    }

    /**
     * Displays the 20℃ preset text.
     */
    private void showHighTemp() {
        tempText.setVisibility(View.VISIBLE);
        fanIcon.setVisibility(View.GONE);
        tempText.setText("20℃");
    }

    /**
     * Dismisses this popup.
     */
    public void dismiss() {
        popupHelper.dismiss();
    }

    /**
     * Clears fragment and view references.
     */
    public void release() {
        fragment = null;
        popupView = null;
    }

    /**
     * Shows the arc popup for the anchor view.
     *
     * @param anchor anchor view
     */
    public void show(View anchor) {

        // The view is built once in the constructor, so the arc value and the checked radio button
        // persist across showings.
        popupHelper.showFromBottom(anchor);
    }

    public void  onAirStatus(AirStatusEvent event) {

    }
}
