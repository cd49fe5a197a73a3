/*
 * Provides the left side menu as a full-screen popup inflated from page_left_view and shown
 * through a PopupHelper. The constructor binds every row and status label and then wires each row
 * to an action. Some rows only close the menu and others open a screen. Several first read the
 * current car from AppDataManager and show a toast instead when there is no car or no GPS record.
 * The owning screen pushes Bluetooth, GPS, GSM and plate state in through the setters, which only
 * change label text and selected state.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarManagerActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.LocationActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.SettingActivity;

public class LeftMenuView {
    /**
     * Passed as the context to the service-expiry check before the location screen opens.
     */
    private Activity activity;
    private final View rootView;
    private final PopupHelper popupHelper;
    private TextView gsmStatusText;
    private TextView gpsStatusText;
    private LinearLayout rechargeLayout;
    private LinearLayout settingLayout;
    private LinearLayout loginOutLayout;
    private LinearLayout locationLayout;
    private LinearLayout authorLayout;
    private LinearLayout carListLayout;
    private LinearLayout msgLayout;
    private LinearLayout stateLayout;
    private TextView plateText;
    private TextView bleStatusText;

    public LeftMenuView(Activity context) {
        this.activity = context;

        rootView = View.inflate(activity, R.layout.page_left_view, null);
        // PopupHelper creates its window on the first show, so construction only inflates and
        // binds views.
        popupHelper = new PopupHelper(rootView);

        stateLayout = rootView.findViewById(R.id.ll_left_state);
        plateText = rootView.findViewById(R.id.tv_left_plate_no);
        bleStatusText = rootView.findViewById(R.id.tv_ble_status);
        gpsStatusText = rootView.findViewById(R.id.tv_gps_status);
        gsmStatusText = rootView.findViewById(R.id.tv_gsm_status);
        msgLayout = rootView.findViewById(R.id.ll_msg);
        carListLayout = rootView.findViewById(R.id.ll_car_list);
        authorLayout = rootView.findViewById(R.id.ll_author);
        rechargeLayout = rootView.findViewById(R.id.ll_recharge);
        locationLayout = rootView.findViewById(R.id.ll_location);
        loginOutLayout = rootView.findViewById(R.id.ll_login_out);
        settingLayout = rootView.findViewById(R.id.ll_setting);

        initClicks();
    }

    private void initClicks() {
        stateLayout.setOnClickListener(this::onStateClick);
        msgLayout.setOnClickListener(this::onMsgClick);
        carListLayout.setOnClickListener(this::onCarListClick);
        // The author list needs a current car; without one, a toast is shown and nothing opens.
        authorLayout.setOnClickListener((v) -> {
            CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
            if (carInfoBean == null) {
                ToastUtils.showShort(R.string.hint_empty_car);
            } else {
                AuthorData<CarInfoBean> data = new AuthorData<>(2, carInfoBean);
                AuthorListActivity.start(data);
            }
        });
        rechargeLayout.setOnClickListener((v) -> {
            CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
            // Renewal needs both a car and its GPS record, because the GPS id and car id are
            // passed on; otherwise the terminal-not-activated toast is shown.
            if (carInfoBean == null || carInfoBean.getGps() == null) {
                ToastUtils.showShort(R.string.terminal_no_activate);
            } else {
                CarRenewActivity.start2(carInfoBean.getGps().getGpsId(), carInfoBean.getCarId());
            }
        });
        locationLayout.setOnClickListener(this::onLocationClick);
        loginOutLayout.setOnClickListener(this::onLoginOutClick);
        settingLayout.setOnClickListener((v) -> {
            SettingActivity.start();
        });
    }

    private void onLocationClick(View view) {
        CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
        if (carInfoBean == null || carInfoBean.getGps() == null) {
            ToastUtils.showShort(R.string.terminal_no_activate);
        } else {
            // Only a false result from checkServiceExpire opens the location screen; a true result
            // leaves the menu as it is.
            boolean isEx = CarOperateUtils.checkServiceExpire(true, carInfoBean, activity);
            if (!isEx) {
                LocationActivity.launch();
            }
        }
    }

    /**
     * Sends the logout request with the stored access token. The local session is cleared inside
     * the callback, so it happens only after the request returns.
     */
    private void onLoginOutClick(View view) {
        // 无论请求成功或失败都退出登录
        ApiClient.getInstance().logout(AppDataManager.getInstance().getUser().getAccess_token(), false, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                AppDataManager.getInstance().logout();
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                AppDataManager.getInstance().logout();
            }
        });
    }

    /**
     * Tapping the state area only closes the menu.
     */
    private void onStateClick(View view) {
        popupHelper.dismiss();
    }

    private void onMsgClick(View view) {
        popupHelper.dismiss();
        MessageNewActivity.start();
    }

    /**
     * The menu is closed before the car manager screen starts, so it is not left open behind it.
     */
    private void onCarListClick(View view) {
        popupHelper.dismiss();
        CarManagerActivity.start(null);
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    public boolean isShowing() {
        return popupHelper.isShowing();
    }

    /**
     * The selected flag follows the connection state alongside the on/off text.
     */
    public void setBleState(boolean isConnected) {
        bleStatusText.setSelected(isConnected);
        bleStatusText.setText(isConnected ? R.string.bt_on : R.string.bt_off);
    }

    /**
     * The GSM and GPS labels are set independently, so one can show online while the other shows
     * offline.
     */
    public void setGpsGsmState(boolean gpsOnLine, boolean gsmOnLine) {
        gsmStatusText.setSelected(gsmOnLine);
        gsmStatusText.setText(gsmOnLine ? R.string.gsm_on : R.string.gsm_off);

        gpsStatusText.setSelected(gpsOnLine);
        gpsStatusText.setText(gpsOnLine ? R.string.gps_on : R.string.gps_off);
    }

    public void setPlateNo(String plateNo) {
        plateText.setText(plateNo);
    }

    /**
     * Shows the menu full-screen from the top-left of parent's window with the from-back
     * animation.
     */
    public void show(View parent) {
        popupHelper.showFromBack(parent);
    }
}
