/*
 * Handles two flows on one screen: new-account registration and password reset, picked by the
 * "key_intent_2" intent extra stored in registerMode. initView reads that mode and adjusts the
 * layout per CarType variant. initListener wires the verification-code widgets and the buttons,
 * and initData fills in the phone number and the title. A tap on the submit button runs submit,
 * which checks the fields in a fixed order and then calls either ApiClient.registerUser or
 * ApiClient.resetPassword. Both request callbacks close the loading dialog; on success the screen
 * finishes.
 */
package com.dev.lei.view.ui;

import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.AppInfo;
import com.dev.lei.view.widget.AreaCodePop;
import com.dev.lei.view.widget.CodeView;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity {
    private AutoClearEditText etPhone, etCode, etPassword;
    private TextView btnRegister;
    private CodeView codeVerify, codePhone;
    private TitleBar titleBar;

    private TextView tvCountryCode, tvAgreement;
    private AreaCodePop areaCodePop;

    private CheckBox cbAgreement;

    /**
     * "1" selects registration and any other value selects password reset. initView overwrites
     * this default from the intent before any other step reads it.
     */
    private String registerMode = "1";


    private void onRegisterClick(View v) {
        submit();
    }

    private void onAgreementClick(View v) {
        String url = String.format(ApiConfig.registrationUrl, ApiConfig.getAppId());
        HtmlActivity.startFromTopActivity(getString(R.string.title_zcxy), url);
    }

    private void onPrivacyClick(View v) {
        HtmlActivity.startFromTopActivity(getString(R.string.title_yszc), String.format(ApiConfig.privacyUrl, ApiConfig.getAppId()));
    }

    private void onCheckboxToggle(View v) {
        // 点文字切换协议复选框
        cbAgreement.setChecked(!cbAgreement.isChecked());
    }

    /**
     * Holds the trimmed phone taken just before registerUser is sent, so the success callback can
     * store it as the user's name.
     */
    private String phoneNumber;

    /**
     * Checks run in order: agreement, account, code, password. The first failing check shows a
     * toast and returns without sending any request.
     */
    private void submit() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // Only registration needs the agreement box ticked. The car19 variant skips this check
        // because initView hides the agreement texts there, so the user could not reach them.
        if ("1".equals(registerMode) && !cbAgreement.isChecked() && !CarType.isCar19()) {
            ToastUtils.showLong("阅读并同意" + getString(R.string.tip1) + getString(R.string.zhuce2) + getString(R.string.add) + getString(R.string.zhuce3) + "方可进行注册.");
            return;
        }

        if (!AppInfo.isValidAccount(phone)) {
            showToast(getString(R.string.hint_input_account));
            return;
        }

        // Rejects codes shorter than four characters, so "123" fails and "1234" passes. Longer
        // codes are not capped here.
        if (code.length() < 4) {
            showToast(getString(R.string.inputcheck));
            return;
        }

        // The password was trimmed above, so a password of only spaces counts as empty and is
        // rejected.
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.hint_input_pwd));
            return;
        }

        if ("1".equals(registerMode)) {

            phoneNumber = etPhone.getText().toString().trim();

            // The dialog opens before the request, and each callback below closes it.
            OperateDialogs.getInstance().showLoading("", true);

            ApiClient.getInstance().registerUser(phone, password, code, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String message) {
                    dismissLoadingDialog();
                    showToast("注册成功");
                    // On success the new number becomes the stored user's name and the current car
                    // is cleared before the screen closes.
                    AppDataManager.getInstance().getUser().setName(phoneNumber);
                    AppDataManager.getInstance().setCurrentCar(null);
                    finish();
                }

                @Override
                public void onError(int code, String message, Throwable t) {
                    dismissLoadingDialog();
                    // The toast shows the server message, a colon, then the numeric error code.
                    ToastUtils.showShort(message + ":" + code);
                }
            });

        } else {
            OperateDialogs.getInstance().showLoading("", true);
            // The argument order here is phone, code, password, while registerUser takes phone,
            // password, code.
            ApiClient.getInstance().resetPassword(phone, code, password, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String message) {
                    // Unlike registration, the success toast shows the server's message rather
                    // than fixed text.
                    showToast(message);
                    dismissLoadingDialog();
                    finish();
                }

                @Override
                public void onError(int code, String message, Throwable t) {
                    showToast(message + ":" + code);
                    dismissLoadingDialog();
                }
            });

        }
    }

    @Override
    protected void initData() {
        String userName = getIntent().getStringExtra("key_intent");
        etPhone.setText(userName);
        if ("2".equals(registerMode)) {
            TitleBarUtil.setTitleBar(titleBar, getString(R.string.find_password), true, null, 0);
            findView(R.id.tv1).setVisibility(View.GONE);
            findView(R.id.tv2).setVisibility(View.GONE);
            btnRegister.setText(R.string.confirm);
        } else {
            TitleBarUtil.setTitleBar(titleBar, getString(R.string.register), true, null, 0);
        }

    }

    @Override
    protected void initView() {
        // A missing extra leaves this null, which matches neither "1" nor "2" in the checks of
        // this class.
        registerMode = getIntent().getStringExtra("key_intent_2");

        etPhone = findView(R.id.et_phone);
        etCode = findView(R.id.et_code);
        etPassword = findView(R.id.tv_set_password);
        btnRegister = findView(R.id.tv_regist);
        codeVerify = findView(R.id.tv_vertify_code);
        titleBar = findView(R.id.title_bar);

        codePhone = findView(R.id.code_phone);


        tvAgreement = findView(R.id.textView3);
        cbAgreement = findView(R.id.cb_agreement);

        // On car10 the two agreement links get a fixed opaque text colour.
        if (CarType.isCar10()) {
            TextView tv1 = findView(R.id.textView4);
            TextView tv2 = findView(R.id.textView6);
            tv1.setTextColor(0xFFFF4C38);
            tv2.setTextColor(0xFFFF4C38);
        }
        if (CarType.isCar14()) {
            ImageView ivLogo = findView(R.id.iv_login_logo);
            ViewGroup.LayoutParams params1 = (ViewGroup.LayoutParams) ivLogo.getLayoutParams();
            params1.height = (int) getResources().getDimension(R.dimen.w40);
            ivLogo.setLayoutParams(params1);
        }

        if (CarType.isCar19()) {
            ImageView ivLogo = findView(R.id.iv_login_logo);
            // This cast assumes the logo sits in a LinearLayout in this variant's layout. Setting
            // width equal to height makes the logo square.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ivLogo.getLayoutParams();
            params1.topMargin = (int) getResources().getDimension(R.dimen.h190);
            params1.height = (int) getResources().getDimension(R.dimen.w180);
            params1.width = params1.height;
            ivLogo.setLayoutParams(params1);
            findViewById(R.id.tv1).setVisibility(View.GONE);
            findViewById(R.id.tv2).setVisibility(View.GONE);  //车机隐藏协议内容
        }

        if (CarType.isCar20()) {   //车机隐藏logo
            findView(R.id.iv_login_logo).setVisibility(View.GONE);
        }
        // INVISIBLE keeps the logo's space in the layout, whereas the car20 case above removes it
        // with GONE.
        if (CarType.isCar21() || CarType.isCar26()) {
            findView(R.id.iv_login_logo).setVisibility(View.INVISIBLE);
        }

        if (CarType.isCar24()) {
            ((TextView) findView(R.id.tv_regist)).setBackgroundResource(R.drawable.selector_orange_btn24);
        }
        // 点击协议文字时切换复选框状态
        tvAgreement.setOnClickListener(v -> onCheckboxToggle(v));


    }

    /**
     * Registration requests SMS codes and reset uses the USER code type. Both code widgets read
     * the number from the same phone field, and registerMode must already be set by initView.
     */
    @Override
    protected void initListener() {
        // Masks the password input as it is typed.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        CODE_TYPE codeType;
        if ("1".equals(registerMode)) {
            codeType = CODE_TYPE.SMS;
        } else {
            codeType = CODE_TYPE.USER;
        }

        codeVerify.setup(codeType, tvCountryCode, etPhone);
        codePhone.setup(codeType, tvCountryCode, etPhone);
        btnRegister.setOnClickListener(v -> onRegisterClick(v));
        findView(R.id.textView4).setOnClickListener(v -> onAgreementClick(v));
        findView(R.id.textView6).setOnClickListener(v -> onPrivacyClick(v));
    }


    @Override
    protected int getLayoutId() {
        // car17 and car20 use a separate registration layout; every other variant uses the default
        // one.
        if (CarType.isCar17() || CarType.isCar20())
        {
            return R.layout.activity_regist17;
        }
        return R.layout.activity_regist;
    }

    @Override
    protected boolean needsStatusBarFix() {
        // Only the car12 variant asks the base class for the status bar adjustment.
        return CarType.isCar12();
    }


    /**
     * Releases both code widgets. The null checks cover a destroy that happens before initView
     * found them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        areaCodePop = null;
        if (codeVerify != null) {
            codeVerify.release();
        }
        if (codePhone != null) {
            codePhone.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onPageStart in onResume is matched here by onPageEnd for the same pageName.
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
