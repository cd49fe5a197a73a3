/*
 * Full-screen page that hosts CarLocationFragment under a title bar showing the car location
 * title. launch starts it using the top activity as context, and initView adds the fragment to the
 * content container and then sets up the title bar.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.fragment.CarLocationFragment;
import com.dev.lei.view.widget.TitleBar;

public class LocationActivity extends BaseActivity {

    TitleBar titleBar;

    /**
     * Needs no caller context because ActivityUtils supplies the top activity.
     */
    public static void launch() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), LocationActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_content;
    }

    @Override
    protected void initView() {
        CarLocationFragment carLocationFragment = new CarLocationFragment();
        FragmentUtils.add(getSupportFragmentManager(), carLocationFragment, R.id.fl_content, false, false);
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.car_location), true, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

}
