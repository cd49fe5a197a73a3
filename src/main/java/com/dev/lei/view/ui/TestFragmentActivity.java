/*
 * Hosts one of three test fragments, chosen by the "key_intent" string extra. It sets the title
 * bar to match and adds the fragment into fl_content. Only "gpsData" and "sendOrder" are matched
 * by name; every other value, a missing extra included, opens the offline Bluetooth fragment.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.TestBleFragment;
import com.dev.lei.view.fragment.TestGpsDataFragment;
import com.dev.lei.view.fragment.TestSendOrderFragment;
import com.dev.lei.view.widget.TitleBar;

/**
 * 测试页面容器：按 TestAppActivity 传来的类型显示对应的测试 Fragment（GPS数据、发送指令、离线蓝牙）。
 */
public class TestFragmentActivity extends BaseActivity {

    private TitleBar titleBar;

    /**
     * type should be one of the strings initView checks; any other value opens the offline
     * Bluetooth page.
     */
    public static void start(String type) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TestFragmentActivity.class);
        intent.putExtra("key_intent", type);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_content;
    }

    @Override
    protected void initView() {
        String type = getIntent().getStringExtra("key_intent");
        BaseFragment fragment;
        String title;
        // The literal comes first, so a null type cannot throw here; null simply falls through to
        // the else branch.
        if ("gpsData".equals(type)) {
            fragment = new TestGpsDataFragment();
            title = "GPS数据";
        } else if ("sendOrder".equals(type)) {
            fragment = new TestSendOrderFragment();
            title = "发送指令";
        } else {
            // "tv_offlineBle"
            fragment = new TestBleFragment();
            title = "离线蓝牙";
        }
        // The title bar is set after the branch because its text depends on which fragment was
        // chosen.
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, title, true, null);
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fl_content, false, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
