/*
 * Moves a car, or a door lock held in a car record, to another user named by phone number.
 * initView reads the CarInfoBean from the intent, retitles the screen for the door case and wires
 * the confirm button. The click takes the door path when get_door() is non-null and the car path
 * otherwise. Both paths validate the form, then check the current user's password with
 * verifyPassword, and send the transfer only inside that call's success callback, so a rejected
 * password never reaches the transfer request.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeOwnerActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView confirmView;
    private CarInfoBean carInfo;

    private void onConfirmClicked(View v) {
        if (carInfo.get_door() != null) {
            changeDoorOwner();
        } else {
            changeOwnerByPhone();
        }
    }

    /**
     * The car travels under "key_intent", which initView reads back.
     */
    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ChangeOwnerActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_change_car_owner;
    }

    @Override protected void initView() {
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        String title = getString(R.string.car_change);
        // With no car the method returns before any view is found, so the confirm button never
        // gets a listener and nothing can be submitted.
        if (carInfo == null) {
            return;
        }
        if (carInfo.get_door() != null) {
            title = "门锁转移";
        }
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, title, true, null);
        phoneEdit = findView(R.id.et_owner_phone);
        passwordEdit = findView(R.id.et_password);
        confirmView = findView(R.id.tv_confirm);
        confirmView.setOnClickListener(this::onConfirmClicked);
    }

    @Override protected void initData() {

    }

    @Override protected void initListener() {

    }

    private void changeOwnerByPhone() {
        // Inputs are trimmed first, so spaces alone count as empty. Checks run phone, password,
        // then the authorized-car flag, each stopping with its own toast.
        String phone = CarOperateUtils.getTrimmedText(phoneEdit);
        String pwd = CarOperateUtils.getTrimmedText(passwordEdit);
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.hint_input_owner_phone);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.hint_input_password);
            return;
        }
        if (carInfo.isAuthorizeCar()) {
            ToastUtils.showShort(R.string.hint_can_not_change_owner);
            return;
        }
        // Loading is shown once here and hidden in each of the four callbacks below.
        showLoading(true);
        ApiClient.getInstance().verifyPassword(pwd, new ResultCallback<Object>() {
            @Override public void onSuccess(Object data, String message) {
                ApiClient.getInstance()
                        .changeCarUser(carInfo.getCarId(), phone, new ResultCallback<List<Object>>() {
                            @Override public void onSuccess(List<Object> data, String message) {
                                showLoading(false);
                                ToastUtils.showShort(message);
                                // Other screens learn of the transfer through BaseCarEvent(3)
                                // before this one closes.
                                EventBus.getDefault().post(new BaseCarEvent(3));
                                finish();
                            }

                            @Override public void onError(int startCode, String message, Throwable e) {
                                showLoading(false);
                                // The transfer error appends the numeric code to the message, e.g.
                                // "failed" with code 12 shows "failed12".
                                ToastUtils.showLong(message + startCode);
                            }
                        });
            }

            @Override public void onError(int startCode, String message, Throwable e) {
                showLoading(false);
                // A failed password check shows the message alone.
                ToastUtils.showShort(message);
            }
        });
    }

    private void changeDoorOwner() {
        String phone = CarOperateUtils.getTrimmedText(phoneEdit);
        String pwd = CarOperateUtils.getTrimmedText(passwordEdit);
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.hint_input_owner_phone);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.hint_input_password);
            return;
        }
        if (carInfo.isAuthorizeCar()) {
            ToastUtils.showShort(R.string.hint_can_not_change_door_owner);
            return;
        }
        // get_door() is non-null here because onConfirmClicked routes only door records to this
        // method.
        DoorInfoBean doorInfo = carInfo.get_door();
        showLoading(true);
        ApiClient.getInstance().verifyPassword(pwd, new ResultCallback<Object>() {
            @Override public void onSuccess(Object data, String message) {
                ApiClient.getInstance().changeDoorUser(doorInfo.getDoorId(), phone, new ResultCallback<Object>() {
                    @Override public void onSuccess(Object data, String message) {
                        showLoading(false);
                        ToastUtils.showShort(message);
                        // After a door transfer the door list is reloaded with a null argument
                        // instead of posting a car event.
                        DoorManager.getInstance().loadDoorList(null);
                        finish();
                    }

                    @Override public void onError(int startCode, String message, Throwable e) {
                        showLoading(false);
                        ToastUtils.showLong(message + startCode);
                    }
                });
            }

            @Override public void onError(int startCode, String message, Throwable e) {
                showLoading(false);
                ToastUtils.showShort(message);
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
