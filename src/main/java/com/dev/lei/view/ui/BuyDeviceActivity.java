/*
 * Collects a purchase application (name, phone, city and car type) and submits it through
 * ApiClient.applyCar(). At start, two step texts get the app name filled in. submitInfo() checks
 * the trimmed fields in order and stops at the first failure with a toast. The server's message is
 * toasted on both outcomes, and only success closes the screen.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class BuyDeviceActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_city)
    EditText et_city;
    @BindView(R.id.et_car_type)
    EditText et_car_type;

    @BindView(R.id.tv_title_3_text)
    TextView tv_title_3_text;
    @BindView(R.id.title_bar)
    TitleBar title_bar;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        tv_title_3_text.setText(getString(R.string.hint_buy_step_3,getString(R.string.app_name)));
        TitleBarUtil.setTitleBar(title_bar,getString(R.string.title_buy_step),true,null);
        // This text view is looked up directly rather than bound through ButterKnife.
        TextView tv_buy_5 = findView(R.id.tv_buy_5);
        tv_buy_5.setText(getString(R.string.hint_buy_step_5,getString(R.string.app_name)));
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }

    /**
     * Bound through ButterKnife in initListener(). Checks stop at the first failure: a blank name
     * toasts the name hint without checking the phone, and a phone rejected by
     * RegexUtils.isMobileSimple() stops before the city is checked.
     */
    @OnClick(R.id.btn_submit)
    void submitInfo(View view) {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        String carType = et_car_type.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showLong(R.string.hint_input_name);
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showLong(R.string.hint_input_real_phone);
            return;
        }
        if (StringUtils.isEmpty(city)) {
            ToastUtils.showLong(R.string.hint_input_city);
            return;
        }
        if (StringUtils.isEmpty(carType)) {
            ToastUtils.showLong(R.string.hint_input_car_type);
            return;
        }
        ApiClient.getInstance().applyCar(name, phone, city, carType, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        ToastUtils.showLong(msg);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        ToastUtils.showLong(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Reports page end and pause to Umeng analytics, paired with onResume().
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_device;
    }
}
