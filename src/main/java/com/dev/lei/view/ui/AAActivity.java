/*
 * Shows a screen that holds only a title bar titled with the about-us string and a back option.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class AAActivity extends BaseActivity {
    private TitleBar titleBar;

    /**
     * Launches the screen from whatever activity is on top, so no Context has to be passed in.
     */
    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), AAActivity.class));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_aa;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        // The true flag and null listener are passed straight through to TitleBarUtil.
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.about_us), true, null);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
