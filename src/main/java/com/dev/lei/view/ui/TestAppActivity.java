/*
 * Debug screen that gathers test tools. Its entries open the GPS-data, send-order and offline-BLE
 * test fragments, the BLE data and BLE connect test activities, a forced crash for the crash
 * reporter, and a switch to the test server with logging on. It also shows the last saved push ID
 * and copies it on tap.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.tencent.bugly.crashreport.CrashReport;

public class TestAppActivity extends BaseActivity {
    private TextView gpsDataView, sendOrderView, offlineBleView, sendBleDataView, bleConnectView, logView, pushIdView;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_app;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "测试功能", true, null);
        gpsDataView = findView(R.id.tv_gpsData);
        sendOrderView = findView(R.id.tv_sendOrder);
        offlineBleView = findView(R.id.tv_offlineBle);
        sendBleDataView = findView(R.id.tv_sendBleData);
        bleConnectView = findView(R.id.tv_ble_connect);
        logView = findView(R.id.tv_log);
        pushIdView = findView(R.id.tv_push);
        // Reads the push ID saved under "KEY_LAST_PUSH_ID".
        String pushId = SPUtils.getInstance().getString("KEY_LAST_PUSH_ID");
        pushIdView.setText("推送ID:" + pushId);
        // Throws a test Java crash on purpose so the Bugly crash reporter records it.
        findView(R.id.tv_bugly).setOnClickListener(v -> CrashReport.testJavaCrash());
        logView.setOnClickListener(v -> {
            // Sets the process-wide test-server flag and turns logging on. Nothing here turns them
            // off again, so they last until the process ends.
            ApiConfig.useTestServer = true;
            LogUtils.getConfig().setLogSwitch(true);
            ToastUtils.showLong("开启成功");
        });
    }

    @Override
    protected void initListener() {
        gpsDataView.setOnClickListener(v -> TestFragmentActivity.start("gpsData"));
        sendOrderView.setOnClickListener(v -> TestFragmentActivity.start("sendOrder"));
        // The fragment key passed here is "tv_offlineBle", unlike the other two keys, which have
        // no "tv_" prefix.
        offlineBleView.setOnClickListener(v -> TestFragmentActivity.start("tv_offlineBle"));
        sendBleDataView.setOnClickListener(v -> TestBLEActivity.start());
        pushIdView.setOnClickListener(this::copyPushId);
        bleConnectView.setOnClickListener(v -> TestBLEConnectActivity.start());
    }

    private void copyPushId(View view) {
        // Copies the view's full text, so the clipboard gets the "推送ID:" label along with the ID.
        ClipboardUtils.copyText(pushIdView.getText());
        ToastUtils.showShort("已经复制到剪贴板");
    }

    @Override
    protected void initData() {

    }

    /**
     * Uses the top activity as the context, so callers need no Context.
     */
    public static void start() {
        Intent it = new Intent(ActivityUtils.getTopActivity(), TestAppActivity.class);
        ActivityUtils.startActivity(it);
    }
}
