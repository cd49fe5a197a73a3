package com.dev.lei.view.fragment;

import android.view.View;

import com.dev.lei.R;
import com.dev.lei.view.widget.CarNumberView;

/**
 * Car22 的车控页：与 Car24Fragment 相同，车牌栏按 CarNumberView 里 Car22 的样式显示。
 */
public class Car22Fragment extends Car24Fragment {

    @Override
    protected void initView(View view) {
        super.initView(view);
        ((CarNumberView) findView(R.id.car_number)).applyCarStyle();
    }
}
