/*
 * Lets the user cut or restore a car's oil-electric circuit after confirming a password. initView
 * reads the device id, name and car bean from the start intent, then binds the break button to
 * showOilDialog(false) and the recover button to showOilDialog(true). The dialog's confirm runs
 * switchOil, which first verifies the typed password and only then sends the circuit state. The
 * loading view stays up across both requests.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.VerifyPasswordDialog;

public class OrderActivity extends BaseActivity {

  /**
   * Opens nothing on a repeated fast click or when no car bean came in the intent; isUnlock true
   * picks the connect wording and false the disconnect wording.
   */
  private void showOilDialog(boolean isUnlock, String deviceId, CarInfoBean carBean) {
    if (ClickControl.isFastClick()) {
      return;
    }
    if (carBean == null) {
      return;
    }

    String str = isUnlock ? "是否连接油电？" : "是否断开油电?";
    String alertHint =
        isUnlock ? "连接后车辆方可启动" : "断开后车辆将无法启动";
    VerifyPasswordDialog dialog = new VerifyPasswordDialog(OrderActivity.this)
        .setupPasswordMode(str, alertHint);
    // The dialog is captured so switchOil can read the typed password and close the dialog on
    // success.
    dialog.setConfirmListener((View v) -> switchOil(dialog, deviceId, isUnlock, v));
    dialog.show();
  }

  /**
   * 连接或者断开油电
   */
  private void switchOil(VerifyPasswordDialog dialog, String deviceId, boolean isUnlock, View v) {
    if (ClickControl.isFastClick()) {
      return;
    }

    showLoading(true);

    // Two steps in order: the typed password goes through verifyPassword first, and the lock state
    // is sent only when that succeeds. Every path ends by clearing the loading state.
    ApiClient.getInstance().verifyPassword(dialog.getInputText(),
        new ResultCallback<Object>() {
          @Override
          public void onSuccess(Object response, String msg) {
            ApiClient.getInstance().setCarOilCircuit(deviceId, isUnlock,
                new ResultCallback<Object>() {
                  @Override
                  public void onSuccess(Object response, String msg) {
                    showLoading(false);
                    ToastUtils.showLong(msg);
                    // Only success closes the dialog; on either failure it stays open so the
                    // password can be tried again.
                    dialog.dismiss();
                  }

                  @Override
                  public void onError(int code, String error, Throwable e) {
                    showLoading(false);
                    // Errors read as the text followed by the code in parentheses, e.g. "fail"
                    // with 401 gives "fail(401)".
                    ToastUtils.showLong(error + "(" + code + ")");
                  }
                });
          }

          @Override
          public void onError(int code, String error, Throwable e) {
            showLoading(false);
            ToastUtils.showLong(error + "(" + code + ")");
          }
        });
  }

  private void onOilBreakClick(String deviceId, CarInfoBean carBean, View v) {
    showOilDialog(false, deviceId, carBean);
  }

  private void onOilRecoverClick(String deviceId, CarInfoBean carBean, View v) {
    showOilDialog(true, deviceId, carBean);
  }

  /**
   * initView reads the three extras back under the same keys, and the car bean travels serialized
   * in the intent.
   */
  public static void start(String deviceId, String deviceName, CarInfoBean carBean) {
    Intent intent = new Intent(ActivityUtils.getTopActivity(), OrderActivity.class);
    intent.putExtra("key_intent", deviceId);
    intent.putExtra("key_intent_2", deviceName);
    intent.putExtra("key_intent_3", carBean);
    ActivityUtils.startActivity(intent);
  }

  @Override
  protected void initData() {

  }

  private TitleBar titleBar;

  @Override
  protected void initView() {

    String deviceId = getIntent().getStringExtra("key_intent");
    String deviceName = getIntent().getStringExtra("key_intent_2");
    // Null if the caller passed no bean; showOilDialog then ignores both buttons.
    CarInfoBean carBean = (CarInfoBean) getIntent().getSerializableExtra("key_intent_3");
    titleBar = findView(R.id.title_bar);
    TitleBarUtil.setTitleBar(titleBar, deviceName, true, null);
    findView(R.id.ll_oil_break).setOnClickListener(v -> onOilBreakClick(deviceId, carBean, v));
    findView(R.id.ll_oil_recover).setOnClickListener(v -> onOilRecoverClick(deviceId, carBean, v));
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order;
  }
}
