/*
 * Lets the user enter a licence plate with a popup plate keyboard and submit it for the SkeyBean
 * passed in by launch. Keyboard changes are copied into the value field, and the submit button
 * checks value's length before calling ApiClient.setSkeyPlateNo with the car id, skey id and
 * plate. The keyboard can switch between two plate types, and the right button's label follows the
 * current type. Each time the screen resumes, the first plate field is selected.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.keyboard.PopupKeyboard;
import com.dev.lei.view.widget.keyboard.KeyboardListener;
import com.dev.lei.view.widget.keyboard.listener.ToggleListener;
import com.dev.lei.view.widget.keyboard.view.InputView;

/**
 * 设置车牌
 */
public class SetVehicleActivity extends BaseActivity {


    public static void launch(SkeyBean skey){
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetVehicleActivity.class);
        intent.putExtra("key_intent", skey);
        ActivityUtils.startActivity(intent);
    }
    private PopupKeyboard keyboard;
    private InputView inputView;
    private Button submit;
    private String value;
    private boolean isNew = false;

    @Override
    protected void initView() {

        // The bean is held only in this local variable, which the submit listener below captures.
        SkeyBean skey = (SkeyBean) getIntent().getSerializableExtra("key_intent");
        View v = findView(R.id.v_status_bar);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The spacer view takes the status bar height, so the custom header starts below the
        // system status bar.
        layoutParams.height = TitleBar.getStatusBarHeight();
        v.setLayoutParams(layoutParams);
        findView(R.id.iv_back).setOnClickListener(this::onBackClick);

        inputView = findView(R.id.input_view);
        Button btn_right = findView(R.id.btn_right);
        submit = findView(R.id.btn_set);

        keyboard = new PopupKeyboard(this);
        // Attaching binds the popup keyboard to inputView within this activity, so typing goes
        // through the keyboard's engine and controller.
        keyboard.attach(inputView,this);

        // isNew starts false, so the keyboard opens in its standard plate mode until the toggle
        // button switches it.
        keyboard.getEngine().setNewEnergy(isNew);

        //切换键盘
        keyboard.getController().setToggleEnabled(true).bindToggleListener(new ToggleListener(btn_right){
            @Override
            public void onTypeChanged(boolean isNew) {
                super.onTypeChanged(isNew);
                // The label is set from the type just chosen, so it stays in step with each
                // toggle.
                btn_right.setText(isNew ? "\u5207\u6362\u666e\u901a\u8f66":"\u5207\u6362\u65b0\u80fd\u6e90");
            }
        });

        //监听键盘输入
        keyboard.getController().addKeyboardListener(new KeyboardListener() {
            @Override
            public void onCompleted(String value, boolean isAuto) {
                // The keyboard closes on completion. The plate itself is taken from onChanged, not
                // from here.
                keyboard.dismiss(SetVehicleActivity.this);
            }

            @Override
            public void onChanged(String value, boolean isCompleted) {
                if (isCompleted){
                    keyboard.dismiss(SetVehicleActivity.this);
                }
                // value is updated on every change, complete or not, so submit sends whatever is
                // currently in the fields.
                SetVehicleActivity.this.value = value;
            }
        });


        //提交车牌
        submit.setOnClickListener(v1 -> {
            // value stays null until the first keyboard change. Plates shorter than 7 characters
            // are rejected, so 6 characters fail and 7 or more pass.
            if (StringUtils.isEmpty(value) || value.length()<7){
                ToastUtils.showLong("\u8bf7\u8f93\u5165\u6709\u6548\u8f66\u724c");
                return;
            }

            // Success and failure both show only the server's message, and the screen stays open.
            ApiClient.getInstance().setSkeyPlateNo(skey.get_carId()
                    , skey.getSkeyId()
                    , value
                    , new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String msg) {
                            ToastUtils.showLong(msg);

                        }

                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            ToastUtils.showLong(msg);

                        }
                    });
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle;
    }


    private void onBackClick(View v){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selecting the first field on every resume puts the cursor back at the start whenever the
        // user returns to this screen.
        inputView.selectFirstField();
    }
}
