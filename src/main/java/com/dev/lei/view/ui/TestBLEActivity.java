/*
 * Sends the command typed by the user to the current car through CarBleManager.shakeHands, and
 * keeps an on-screen log with a timestamped line for each send. initView must run before
 * initListener, because the click handler reads cmdEdit and writes to logView.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dev.lei.R;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

/**
 * 发送蓝牙数据：把输入的十六进制命令发给当前车辆的蓝牙，未连接时先连接，认证后再发送。
 */
public class TestBLEActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText cmdEdit;
    private TextView logView;
    /**
     * Lives as long as the screen. Each send appends one line, and the whole buffer is then
     * written back into logView.
     */
    private StringBuffer logBuffer = new StringBuffer();

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TestBLEActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_ble;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "发送蓝牙数据", true, null);
        cmdEdit = findView(R.id.et_cmd);
        logView = findView(R.id.tv_log);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findView(R.id.btn_send).setOnClickListener(this::onSendClick);
    }

    private void onSendClick(View v) {
        String cmd = cmdEdit.getText().toString().trim();
        // 已连接时直接发送，否则连接认证后发送（与车控页的蓝牙命令相同）
        CarBleManager.getInstance().shakeHands(cmd);
        // The line is added right after the command is handed to shakeHands, so it records what
        // was requested, whatever shakeHands then does with it.
        logBuffer.append(TimeUtils.getNowString()).append(" 发送:").append(cmd).append("\n");
        logView.setText(logBuffer.toString());
    }
}
