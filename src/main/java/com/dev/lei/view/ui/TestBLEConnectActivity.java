/*
 * Test screen that connects or disconnects the car's Bluetooth by MAC address, all through the
 * CarBleManager singleton. The address box is prefilled from the Bluetooth info stored in
 * AppDataManager when there is any. The state label reads CarBleManager.isConnected() once at
 * start and again on each tap; it does not update by itself when a connection finishes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.TitleBar;

/**
 * 蓝牙连接测试：按 MAC 地址连接或断开车辆蓝牙，点状态文字刷新连接状态。
 */
public class TestBLEConnectActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText macEdit;
    private TextView stateView;

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TestBLEConnectActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_ble_connect;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "蓝牙连接测试", true, null);
        macEdit = findView(R.id.et_mac);
        stateView = findView(R.id.tv_state);
        // 默认填入当前车辆绑定的蓝牙地址
        CarInfoBean.BluetoothBean bluetooth = AppDataManager.getInstance().getBluetooth();
        if (bluetooth != null) {
            macEdit.setText(bluetooth.getMacAddress());
        }
        // stateView is passed only to fit the click-listener signature; showState ignores its
        // argument.
        showState(stateView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findView(R.id.btn_connect).setOnClickListener(this::onConnectClick);
        // Uses disconnectAll, so the address in the box plays no part in disconnecting.
        findView(R.id.btn_disconnect).setOnClickListener(v -> CarBleManager.getInstance().disconnectAll());
        stateView.setOnClickListener(this::showState);
    }

    private void onConnectClick(View v) {
        // The trimmed box text is passed exactly as typed, so an empty box still reaches
        // connectByMac.
        CarBleManager.getInstance().connectByMac(macEdit.getText().toString().trim(), false);
    }

    private void showState(View v) {
        // The label is a snapshot taken at the moment of the call; tap it again to read the
        // current state.
        stateView.setText(CarBleManager.getInstance().isConnected() ? "已连接" : "未连接");
    }
}
