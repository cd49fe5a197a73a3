/*
 * Changes the account's phone number in two steps tracked by isOldPhoneStep. First the current
 * number, shown read-only, is confirmed with a code through verifyMobile. On success
 * showNewPhoneStep flips the flag, sets up the code widgets again and turns the form into
 * new-number entry. The second submit calls changeMobile, and success sends the user to
 * LoginActivity. The code widgets take their type from the same flag, so refreshCodeViews must run
 * again whenever it changes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AnimUtils;
import com.dev.lei.view.widget.CodeView;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

public class ChangePhoneActivity extends BaseActivity {

    private EditText phoneEdit;
    private AutoClearEditText codeEdit;
    private TextView nextView;
    private CodeView codeView;
    private CodeView phoneCodeView;
    private RelativeLayout phoneLayout;
    private RelativeLayout captchaLayout;
    private TitleBar titleBar;
    private TextView areaView;
    /**
     * True while the current number is being confirmed; showNewPhoneStep sets it false and nothing
     * sets it back.
     */
    private boolean isOldPhoneStep = true;

    @Override protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override protected void initData() {
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.change_phone), true, null);
        phoneEdit.setEnabled(false);
        // Prefilled from the user object's getName() and disabled, so the first step submits that
        // value unchanged.
        phoneEdit.setText(user.getName());
    }

    @Override protected void initView() {
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        nextView = findView(R.id.tv_next);
        codeView = findView(R.id.tv_verify_code);
        phoneLayout = findView(R.id.rl_phone);
        captchaLayout = findView(R.id.re_captcha);
        titleBar = findView(R.id.title_bar);
        areaView = findView(R.id.tv_phone_area);
        phoneCodeView = findView(R.id.code_phone);
        // Hidden, but still passed to both code widgets in refreshCodeViews.
        areaView.setVisibility(View.GONE);
    }

    @Override protected void initListener() {
        nextView.setOnClickListener(this::onNextClicked);
        // Depends on the views found in initView; sets both code widgets up for the first step.
        refreshCodeViews();
    }

    private void onNextClicked(View v) {
        submitVerification();
    }

    private void submitVerification() {
        String code = "" + codeEdit.getText().toString().trim();
        // Only the code is checked here; the phone number is sent to either request without
        // validation.
        if (StringUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        // The step picks the request: verifyMobile for the current phone, changeMobile for the
        // new one.
        if (isOldPhoneStep) {
            ApiClient.getInstance().verifyMobile(phone, code, new ResultCallback<Object>() {
                @Override public void onSuccess(Object data, String message) {
                    showNewPhoneStep(message);
                }

                @Override public void onError(int startCode, String message, Throwable e) {
                    onRequestFailed();
                }
            });
        } else {
            // Second step: the arguments are the code, then the new phone, then an empty string.
            ApiClient.getInstance().changeMobile(code, phone, "", new ResultCallback<Object>() {
                @Override public void onSuccess(Object data, String message) {
                    onChangeSuccess(message);
                }

                @Override public void onError(int startCode, String message, Throwable e) {
                    onRequestFailed();
                }
            });
        }
    }

    private void refreshCodeViews() {
        // CODE_TYPE.USER in the first step and SMS in the second; both widgets get the same type
        // and read the number from phoneEdit.
        codeView.setup(isOldPhoneStep ? CODE_TYPE.USER : CODE_TYPE.SMS, areaView, phoneEdit);
        phoneCodeView.setup(isOldPhoneStep ? CODE_TYPE.USER : CODE_TYPE.SMS, areaView, phoneEdit);
    }

    public void onRequestFailed() {
        dismissLoadingDialog();
    }

    public void onChangeSuccess(String message) {
        showToast(message);
        dismissLoadingDialog();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public void showNewPhoneStep(String message) {
        isOldPhoneStep = false;
        codeView.reset();
        phoneCodeView.reset();
        refreshCodeViews();
        phoneEdit.setEnabled(true);
        phoneEdit.getText().clear();
        phoneEdit.setHint(R.string.hint_input_new_phone);
        codeEdit.setText("");
        nextView.setText(R.string.submit_text);
        // The three rows are hidden, given a show animation from AnimUtils, then made visible, so
        // the new-number form reappears animated.
        phoneLayout.setVisibility(View.INVISIBLE);
        captchaLayout.setVisibility(View.INVISIBLE);
        nextView.setVisibility(View.INVISIBLE);
        dismissLoadingDialog();
        nextView.setAnimation(AnimUtils.createShowAnimation());
        captchaLayout.setAnimation(AnimUtils.createShowAnimation());
        phoneLayout.setAnimation(AnimUtils.createShowAnimation());
        phoneLayout.setVisibility(View.VISIBLE);
        captchaLayout.setVisibility(View.VISIBLE);
        nextView.setVisibility(View.VISIBLE);
    }

    public void showLoadingMessage(String message) {
        showLoadingText(message);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Both widgets are stopped when the screen is destroyed; the null checks skip any that
        // were never assigned.
        if (codeView != null) {
            codeView.stop();
        }
        if (phoneCodeView != null) {
            phoneCodeView.stop();
        }
    }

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
}
