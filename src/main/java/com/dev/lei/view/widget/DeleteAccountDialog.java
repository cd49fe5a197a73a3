/*
 * Confirms account deletion with an SMS code for the user's mobile number. On construction it asks
 * AppDataManager for user info and fills the account field with the first entry's mobile. It then
 * binds the code view to that field with the user code type. Confirm needs a non-empty code and
 * sends the account, the code and the last SMS id to the quit endpoint; on success a message is
 * shown whose button logs out. Dismissing always stops the code countdown, and each show clears
 * any code typed earlier.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.utils.AppDataManager;

import java.util.List;

public class DeleteAccountDialog extends GravityDialog {

    private CodeView codeView;
    private EditText codeInput;

    public DeleteAccountDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_delete_account);
        initViews();
    }

    private void initViews() {
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView confirm = findViewById(R.id.tv_confirm);
        EditText et_account = findViewById(R.id.account);
        codeView = findViewById(R.id.tv_vertify_code);
        codeInput = findViewById(R.id.et_code);
      // The account field is filled only when this callback runs. onError does nothing, so on
      // failure the field keeps whatever the layout gave it.
      AppDataManager.getInstance().getUserInfo(new ResultCallback<List<UserInfoBean>>() {
          @Override
          public void onSuccess(List<UserInfoBean> result, String msg) {
              et_account.setText(result.get(0).getMobile());
          }
          @Override
          public void onError(int code, String msg, Throwable throwable) {
          }
      },false) ;


        // Bound with no area-code view, unlike the bindings in VerifyPasswordDialog.
        codeView.bind(CODE_TYPE.USER,null,et_account);
        cancel.setOnClickListener(v -> {
            onCancelClick(v);
        });
        confirm.setOnClickListener(v -> {
            onConfirmClick(et_account,v);
        });
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    private void onConfirmClick(EditText et_account, View v) {
        String code = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(code)){
            ToastUtils.showLong(R.string.inputcheck);
            return;
        }
        //校验验证码
        ApiClient.getInstance().quit(et_account.getText().toString().trim(), code, AppDataManager.getInstance().getLastSmsId(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                // Logout runs from the message dialog's listener. This dialog is not dismissed
                // here.
                OperateDialogs.getInstance().showMessageWithListener(msg, (dialog, which) -> {
                    AppDataManager.getInstance().logout();
                });
            }
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                ToastUtils.showLong(msg);
            }
        });
    }
    @Override
    public void dismiss() {
        // The timer is stopped before the base dismiss, so closing by cancel and closing through
        // closeDialog both end the countdown.
        codeView.cancelTimer();
        super.dismiss();
    }
    /**
     * Unlike dismiss, this also releases the code view. An exception from either step is printed
     * and swallowed, so callers never receive it.
     */
    public void closeDialog(){
        try {
            dismiss();
            codeView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Cleared before showing so a reopened dialog starts without the previous code. The
        // account field is not reset.
        codeInput.setText("");
        super.show();
    }
}
