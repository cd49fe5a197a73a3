/*
 * Drives the sign-in screen: password login, WeChat login, and the follow-up dialogs that a login
 * result can require. Every successful server login, whether by password, WeChat or WeChat bind,
 * is handed to handleLoginResult, which stores the token in the shared AppDataManager user and
 * then either opens the main screen or asks the user to bind a phone number, optionally with a new
 * password. A failed password login either opens a device-captcha dialog that re-runs attemptLogin
 * once verified, or shows an alert that may also reveal a tappable service number. Layout, logo
 * and extra buttons vary by the CarType checks in getLayoutId, initView and adjustLoginLogo, and
 * the agreement checkbox must be ticked before any password login is sent.
 */
package com.dev.lei.view.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.mode.bean.ShopUrlBean;
import com.dev.lei.mode.bean.User;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.ActivityLauncher;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.DeviceUuidFactory;
import com.dev.lei.view.widget.VerifyPasswordDialog;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone) AutoClearEditText et_phone;
    /**
     * The password box is bound to the et_code view id.
     */
    @BindView(R.id.et_code) AutoClearEditText password;
    @BindView(R.id.cb_agreement) CheckBox cb_agreement;
    @BindView(R.id.tv_phone_error) TextView tv_phone_error;
    @BindView(R.id.v_line_error) View v_line_error;
    @BindView(R.id.iv_login_logo) ImageView iv_login_logo;
    @BindView(R.id.tv_login_logo) TextView tv_login_logo;

    /**
     * Mirrors the agreement checkbox; it is set from the checkbox in initData and updated by its
     * listener, and attemptLogin tests it first.
     */
    private boolean UserAgreement=false;
    @Override
    protected boolean needsStatusBarFix() {
        // Only the car12 and car18 variants ask the base activity for the status bar adjustment.
        if (CarType.isCar12() || CarType.isCar18()) {
            return true;
        }
        return false;
    }
    @Override
    protected int getLayoutId() {
        // car17 and car20 use their own layouts and every other type uses the default one, so any
        // view looked up later must exist in all three or be null-checked.
        int layoutId = R.layout.activity_login_layout;
        if (CarType.isCar17()) {
            layoutId = R.layout.activity_login_layout_car17;
        } else if (CarType.isCar20()) {
            layoutId = R.layout.activity_login_layout_car20;
        }
        return layoutId;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        if (CarType.isCar17()) {
            // car17 plays the background GIF once and slides the form up from the bottom; the
            // language switcher is only set up for other types.
            final ImageView iv = findView(R.id.iv_car17_bg);
            GlideUtil.loadGifOnce(this, R.drawable.car17_bg, iv, () -> {});
            findView(R.id.ll_login_content).startAnimation(AnimationUtils.loadAnimation(this, R.anim.car17_form_bottom));
        } else {
            TextView tv_language = findView(R.id.tv_language);
            View v_line_language = findView(R.id.v_line_language);
            // The null check covers layouts that have no language view; the entry is shown only
            // for special car types and stays in its layout state otherwise.
            if (tv_language != null) {
                tv_language.setOnClickListener(v -> {
                    LanguageManager.getInstance().showLanguageDialog(v2 -> {});
                });
                if (ApiConfig.isSpecialCarType()) {
                    tv_language.setVisibility(View.VISIBLE);
                    v_line_language.setVisibility(View.VISIBLE);
                }
            }
        }
        if (CarType.isCar19()) {
            // This local lookup shadows the bound field of the same name; the cast needs the
            // logo's parent to be a LinearLayout, and the top margin is pushed down by the h300
            // dimension.
            ImageView iv_login_logo = findView(R.id.iv_login_logo);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_login_logo.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(R.dimen.h300);
            iv_login_logo.setLayoutParams(params);
        }
        if (CarType.isCar21() || CarType.isCar26()) {
            findView(R.id.iv_login_logo).setVisibility(View.INVISIBLE);
        }
        if (CarType.isCar9()) {
            // Only car9 shows the entry that opens QBBleActivity.
            TextView tv_login_ble = findView(R.id.tv_login_ble);
            tv_login_ble.setVisibility(View.VISIBLE);
            tv_login_ble.setOnClickListener(v -> {
                QBBleActivity.start();
            });
        }
        if (CarType.isCar24()){
            TextView tv_login = findView(R.id.tv_login);
            tv_login.setBackgroundResource(R.drawable.selector_orange_btn24);
        }

        initAgreementText();

    }

    @Override
    protected void initData() {
        // Prefills the last stored account name and restores the agreement tick from
        // AppDataManager, so an accepted agreement survives restarts.
        et_phone.setText(user.getName());
        cb_agreement.setChecked(AppDataManager.getInstance().isLoginProtocolRead());
        UserAgreement = cb_agreement.isChecked();
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Each toggle, including the one made by tapping the protocol text, updates both the
        // in-memory flag and the stored flag.
        cb_agreement.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> {
            UserAgreement = isChecked;
            AppDataManager.getInstance().setLoginProtocolRead(isChecked);
        });

        // With auto-login the stored account and whatever is in the password box are submitted at
        // once; adjustLoginLogo runs only on the other path.
        if (user.isCanAutoLogin()) {
            attemptLogin();
        } else {
            adjustLoginLogo();
        }

        // 回车键处理
        et_phone.setOnEditorActionListener((v, actionId, event) -> {
            // Moving from the account field puts the caret at the end of any text already in the
            // password box; returning false keeps the keyboard's default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                password.requestFocus();
                String text = "" + password.getText().toString();
                if (!StringUtils.isEmpty(text)) {
                    password.setSelection(text.length());
                }
            }
            return false;
        });
        // 输入密码后执行登录操作
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                attemptLogin();
            }
            return false;
        });
        // Clearing the account field also clears the password so a password is never paired with a
        // different account.
        et_phone.setOnClearButtonListener(view -> {
            password.setText("");
        });
    }

    /**
     * 登录
     * 账号密码登录
     */
    private void attemptLogin() {
        //检查是否有接受协议
        if (!UserAgreement) {
            ToastUtils.showLong(getString(R.string.hint_agree_protocol));
            return;
        }
        // 数据初始化标志
        MainApplication.initialized = false;

        // The initialized flag above is cleared before validation, so it is reset even when this
        // attempt stops on an empty field.
        final String accountNumber = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(accountNumber)) {
            showToast(getString(R.string.hint_input_account));
            return;
        }
        final String pwd = password.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.hint_input_password));
            return;
        }
        if (!cb_agreement.isChecked()) {
            showToast(getString(R.string.hint_confirm_agreement));
            return;
        }
        // Checked after every validation message, so a rejected quick repeat is dropped silently,
        // without a toast.
        if (ClickControl.isFastClick()) {
            return;
        }
        // The typed account becomes the stored user name before the request, which saveLoginUser
        // later reads as the old account.
        AppDataManager.getInstance().getUser().setName(accountNumber);

        showLoading(true);
        // Loading is turned off in both callbacks before the result is handled, so a dialog opened
        // by either handler is not covered by the spinner.
        ApiClient.getInstance().login(accountNumber, pwd, this, new ResultCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> list, String msg) {
                showLoading(false);
                handleLoginResult(list);
            }
            @Override
            public void onError(int code, String msg, Throwable e) {
                showLoading(false);

                handleLoginError(code, msg);

            }
        });
    }

    /**
     * Code 103010 goes straight to the captcha dialog with no alert. Otherwise, if the message
     * contains the hotline marker after its first character, everything after the marker becomes
     * the dial target: for "Account locked, 客服热线4000" the tappable error line dials "4000". A
     * marker at index 0 is ignored. The alert with the raw message is shown in every non-captcha
     * case.
     */
    public void handleLoginError( int code, String msg) {
        if (code == 103010) {
            showCaptchaDialog();
            return;
        }
        try {
            String serviceTel = "";
            if (!StringUtils.isEmpty(msg)) {
                int hotlineIndex = msg.indexOf("客服热线");
                if (hotlineIndex > 0) {
                    serviceTel = msg.substring(hotlineIndex + "客服热线".length());
                }
            }
            if (!StringUtils.isEmpty(serviceTel)) {
                tv_phone_error.setVisibility(View.VISIBLE);
                v_line_error.setVisibility(View.VISIBLE);
                String finalServiceTel = serviceTel;
                tv_phone_error.setOnClickListener(v -> {
                    dialPhone(finalServiceTel);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    public void handleLoginResult(List<LoginBean> list) {
        // Expects at least one element; the first entry is both saved and used for routing. Action
        // 0 goes on to the main screen, 1 asks only for a phone bind, 2 asks for a phone bind plus
        // a new password, and any other value leaves the user on this screen, logged in but not
        // navigated.
        LoginBean loginBean = list.get(0);
        saveLoginUser(list.get(0));
        if (loginBean.getActionType() == 0) {
            navigateAfterLogin();
        } else if (loginBean.getActionType() == 1) {
            showBindPhoneDialog(false);
        } else if (loginBean.getActionType() == 2) {
            showBindPhoneDialog(true);
        }
    }

    private void navigateAfterLogin() {
        // car19 must load the shop URL before the main screen opens; the first entry is stored
        // even if the activity is already closing, but navigation happens only while it is still
        // alive. On failure the message with the code appended is shown and the user stays here.
        if (CarType.isCar19()) {
            showLoading(true);
            ApiClient.getInstance().getShopUrls(new ResultCallback<List<ShopUrlBean>>() {
                @Override
                public void onSuccess(List<ShopUrlBean> data, String msg) {
                    AppDataManager.getInstance().setYkxShop(data.get(0).getShopUrl());
                    if (!isFinishing() && !isDestroyed()) {
                        showLoading(false);
                        ActivityLauncher.startMainActivity(LoginActivity.this ,false);
                    }
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    showLoading(false);
                    OperateDialogs.getInstance().showMessage(msg + code);
                }
            });
        } else {
            ActivityLauncher.startMainActivity(LoginActivity.this, false);
        }
    }

    /**
     * Builds the agreement line as tip1 + tip5 + add + zhuce3 + tip6 and makes tip5 (usage terms)
     * and zhuce3 (privacy policy) coloured, underline-free links that open the matching web page
     * with the app id filled into the URL. Tapping anywhere else on the line toggles the checkbox.
     */
    private void initAgreementText() {
        TextView tv_protocol = findView(R.id.tv_protocol);
        tv_protocol.setOnClickListener(v -> toggleAgreement(v));
        tv_protocol.setSelected(true);

        String t1 = getResources().getString(R.string.tip1);
        String t5 = getResources().getString(R.string.tip5);//使用条约
        String add = getResources().getString(R.string.add);
        String zhuce3 = getResources().getString(R.string.zhuce3);//隐私政策
        String t6 = add + zhuce3 + getResources().getString(R.string.tip6);
        String str = t1 + t5 + t6;
        SpannableString styledText = new SpannableString(t1 + t5 + t6);
        ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                HtmlActivity.startFromTopActivity(
                        getResources().getString(R.string.title_yszc),String.format(ApiConfig.privacyUrl,ApiConfig.getAppId()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) { //去掉下划线显示
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickSpan5 = new ClickableSpan() {//软件使用协议
            @Override
            public void onClick(@NonNull View widget) {
                HtmlActivity.startFromTopActivity(
                        getResources().getString(R.string.title_syxy),String.format(ApiConfig.usageUrl,ApiConfig.getAppId()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) { //去掉下划线显示
                ds.setUnderlineText(false);
            }
        };

        int ysStart3 = str.indexOf(zhuce3);//隐私政策
        int ysEnd3 = ysStart3 + zhuce3.length();
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.login_agreement_color));
        styledText.setSpan(clickSpan, ysStart3, ysEnd3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(colorSpan3, ysStart3, ysEnd3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int ysStart5 = str.indexOf(t5);//使用条约
        int ysEnd5 = ysStart5 + t5.length();
        styledText.setSpan(clickSpan5, ysStart5, ysEnd5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan5 = new ForegroundColorSpan(getResources().getColor(
                R.color.login_agreement_color));
        styledText.setSpan(colorSpan5, ysStart5, ysEnd5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is what lets the clickable spans receive taps; without it only the
        // view-level click listener would fire.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setText(styledText);
    }
    void dialPhone(String phone) {
        PhoneUtils.dial(phone);
    }
    /**
     * 保存登录用户信息
     *
     * @param user 登录结果
     */
    private void saveLoginUser(LoginBean user) {
        // The saved name is the returned mobile when the server sends one, else the typed account.
        // For password logins the old name was already set to the typed account in attemptLogin,
        // so the selected car is cleared when the returned mobile differs from it. The token,
        // token type and action type are then saved together.
        User localUser = AppDataManager.getInstance().getUser();
        String oldAccountNumber = localUser.getName();
        //关键标识 切换账号
        String currentAccountNumber = et_phone.getText().toString().trim();
        if (!StringUtils.isEmpty(user.getMobile())) {
            currentAccountNumber = user.getMobile();
        }
        if (!currentAccountNumber.equals(oldAccountNumber)) {
            AppDataManager.getInstance().setCurrentCar(null);
        }
        localUser.setName(currentAccountNumber);
        localUser.setLogin(true);
        localUser.setAccess_token(user.getAccess_token());
        localUser.setToken_type(user.getToken_type());
        localUser.setActionType(user.getActionType());
        AppDataManager.getInstance().saveUser();
    }
    /**
     * The dialog cannot be dismissed by back or an outside tap; the user either submits or skips,
     * and skipping still proceeds to the main screen. Input is limited to 11 digits, and the
     * new-password field is shown only when needChangePassword is true.
     */
    private void showBindPhoneDialog(boolean needChangePassword) {
        AppDataManager.getInstance().setFirstInstall(false);
        VerifyPasswordDialog dialog = new VerifyPasswordDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.title_hint))
                .setHintMessage(getString(needChangePassword ? R.string.hint_change_phone_and_password :
                        R.string.hint_bind_phone))
                .setHints(getString(R.string.hint_input_phone2), getString(R.string.inputcheck))
                .setInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(11)
                .setPasswordVisible(needChangePassword, R.string.hint_input_new_password)
                .setVerifyCodeVisible(true)
                .setCancelButton(R.string.skip, v -> onBindSkipClicked(v))
                .setConfirmListener(v -> submitPhoneBind(dialog, needChangePassword, v))
                .show();
    }

    private void onBindSkipClicked(View v) {
        navigateAfterLogin();
    }

    /**
     * Checks run in order: phone format, then a password of at least 6 characters (only when a new
     * password is required), then a non-empty SMS code; the first failure shows a toast and leaves
     * the dialog open.
     */
    private void submitPhoneBind(VerifyPasswordDialog dialog, boolean needChangePassword, View v) {
        String phone = dialog.getInputText();
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort(R.string.hint_input_phone2);
            return;
        }
        String password = dialog.getPassword();
        if (needChangePassword && (StringUtils.isEmpty(password) || password.length() < 6)) {
            ToastUtils.showShort(R.string.hint_password_verify);
            return;
        }
        String verifyCode = dialog.getVerifyCode();
        if (StringUtils.isEmpty(verifyCode)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }
        if (needChangePassword) {
            // Both branches send the password field, which is the value read from the dialog and
            // may be empty when no change was requested.
            ApiClient.getInstance().changeTransfer(verifyCode, phone, password , new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // On success the device is registered with the same code, the new phone
                    // replaces the account, the password box is cleared and the selected car is
                    // dropped; the dialog closes and the user stays on this screen to log in
                    // again.
                    bindDeviceAfterLogin(phone, verifyCode);
                    et_phone.setText(phone);
                    LoginActivity.this.password.setText("");
                    AppDataManager.getInstance().getUser().setName(phone);
                    AppDataManager.getInstance().setCurrentCar(null);
                    ToastUtils.showShort(msg);
                    dialog.dismiss();
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    ToastUtils.showShort(msg);
                }
            });

        } else {
            ApiClient.getInstance().changeMobile(verifyCode, phone, password , new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // Same success handling as the password-change branch; a failure only shows
                    // the server message and keeps the dialog open.
                    bindDeviceAfterLogin(phone, verifyCode);
                    et_phone.setText(phone);
                    LoginActivity.this.password.setText("");
                    AppDataManager.getInstance().getUser().setName(phone);
                    AppDataManager.getInstance().setCurrentCar(null);
                    ToastUtils.showShort(msg);
                    dialog.dismiss();
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    ToastUtils.showShort(msg);
                }
            });
        }
    }

    private void adjustLoginLogo() {
        // car17 and car20 hide both the image and text logo; car14 gets a fixed logo height of the
        // w80 dimension.
        if (CarType.isCar17() || CarType.isCar20()) {
            iv_login_logo.setVisibility(View.GONE);
            tv_login_logo.setVisibility(View.GONE);
        }
        if (!CarType.isCar8()) {
            if (CarType.isCar14()) {
                ViewGroup.LayoutParams layoutParams = iv_login_logo.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.w80);
                iv_login_logo.setLayoutParams(layoutParams);
            }
        }
    }

    private void showCaptchaDialog() {
        AppDataManager.getInstance().setFirstInstall(false);
        // The phone is read when the dialog opens and stays fixed in it; the dialog's dial action
        // reuses dialPhone.
        if (isFinishing() || isDestroyed())
            return;

        final String phone = et_phone.getText().toString();

        final VerifyPasswordDialog dialog = new VerifyPasswordDialog(this);
        dialog.setFixedInput(phone, this::dialPhone);
        dialog.setConfirmListener(v -> verifyCaptchaAndLogin(dialog, phone, v));
        dialog.show();
    }

    /**
     * The request carries the device details plus the entered code and the last stored SMS id. On
     * success the dialog closes and attemptLogin runs again with the current fields; on failure
     * the dialog also closes and an alert shows the server message.
     */
    private void verifyCaptchaAndLogin(VerifyPasswordDialog dialog, String phone, View v) {
        String code = dialog.getVerifyCode();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("appId", ApiConfig.getAppId());
        params.put("version", "2.0.1");
        params.put("osType", "1");
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("modelNo", Build.MODEL);
        params.put("serialNo", "" + new DeviceUuidFactory(this).getDeviceUuid());
        params.put("captcha", code);
        params.put("smsId", AppDataManager.getInstance().getLastSmsId());
        ApiClient.getInstance().verifyLoginDevice(params, new ResultCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> list, String msg) {
                dialog.dismiss();
                attemptLogin();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                dialog.dismiss();
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(R.string.alert)
                        .setMessage(msg)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();

            }
        });
    }

    /**
     * 验证手机号绑定（第三方登录）
     *
     * @param dialog
     * @param loginParams
     * @param v
     */
    private void submitBindCaptcha(VerifyPasswordDialog dialog, HashMap<String, String> loginParams, View v) {
        // Adds the entered phone, code and last SMS id to the map built by loginWithWxInfo, so the
        // bind request carries the WeChat ids and profile too. A successful bind is handled like
        // any other login; a failure shows the message with the code and leaves the dialog open.
        String phone = dialog.getInputText();
        String captcha = dialog.getVerifyCode();
        if (StringUtils.isEmpty(captcha)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }
        loginParams.put("mobile", phone);
        loginParams.put("captcha", captcha);
        loginParams.put("smsId", AppDataManager.getInstance().getLastSmsId());

        showLoading(true);
        ApiClient.getInstance().weixinBind(loginParams, new ResultCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> data, String msg) {
                showLoading(false);
                handleLoginResult(data);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                showLoading(false);
                ToastUtils.showLong(msg + code);
            }
        });
    }

    /**
     * Opened only when WeChat login returns code 103012; the same params map is passed on so the
     * bind request can reuse it.
     */
    private void showBindAndLoginDialog(HashMap<String, String> loginParams) {
        VerifyPasswordDialog dialog = new VerifyPasswordDialog(this);
        dialog.setupPhoneBindMode();
        dialog.setConfirmText(getString(R.string.bind_and_login));
        dialog.setConfirmListener(v -> submitBindCaptcha(dialog, loginParams, v));
        dialog.show();
    }

    private void toggleAgreement(View view) {
        // Toggling the checkbox triggers its change listener, so the stored agreement flag updates
        // as well.
        cb_agreement.setChecked(!cb_agreement.isChecked());
    }

    /**
     * Register and forgot-password open the same screen with the trimmed account; the second extra
     * ("1" or "2") is the only thing that tells that screen which flow was chosen.
     */
    @OnClick({R.id.tv_login, R.id.tv_forget_pwd, R.id.tv_regist})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                attemptLogin();
                break;
            case R.id.tv_regist:
                Intent intent_regist = new Intent(this, RegisterActivity.class);
                intent_regist.putExtra("key_intent", et_phone.getText().toString().trim());
                intent_regist.putExtra("key_intent_2", "1");

                ActivityUtils.startActivity(intent_regist);
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("key_intent", et_phone.getText().toString().trim());
                intent.putExtra("key_intent_2", "2");
                ActivityUtils.startActivity(intent);
                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_login_wx})
    void loginByWx() {
        // The profile map from the WeChat authorization is passed to loginWithWxInfo; errors and
        // cancellation only hide the loading indicator (and show a toast on error).
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                LoginActivity.this.loginWithWxInfo(data);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showLoading(false);
                ToastUtils.showLong("Error:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showLoading(false);
            }
        });
    }

    /**
     * Sends the app, device and WeChat ids. On code 103012 the avatar and nickname are added from
     * the WeChat profile map (the outer data, not the callback's) and the same map goes to the
     * bind-and-login dialog; other errors show the message with the code.
     */
    private void loginWithWxInfo(Map<String, String> data) {
        showLoading(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("appId", ApiConfig.getAppId());
        params.put("appVersion", "2.0.1.5646");
        params.put("osType", "1");
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("phoneModel", Build.MODEL);
        params.put("phoneSerialNo", "" + new DeviceUuidFactory(this).getDeviceUuid());
        params.put("openId", data.get("openid"));
        params.put("unionId", data.get("unionid"));
        params.put("wxAppId", ApiConfig.getWxAppId());

        ApiClient.getInstance().weixinLogin(params, new ResultCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> data, String msg) {
                showLoading(false);
                handleLoginResult(data);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                showLoading(false);
                if (code == 103012) {
                    params.put("avatar", data.get("iconurl"));
                    params.put("nickname", data.get("name"));
                    showBindAndLoginDialog(params);
                } else {
                    ToastUtils.showLong(msg + code);
                }
            }
        });
    }

    /**
     * Registers this device with the phone and SMS code after a successful phone change; the SMS
     * id comes from the key_last_sms_id preference, and both results are ignored, so a failure
     * here does not undo the change.
     */
    private void bindDeviceAfterLogin(String phone, String verifyCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("appId", ApiConfig.getAppId());
        params.put("version", "2.0.1");
        params.put("osType", "1");
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("modelNo", Build.MODEL);
        params.put("serialNo", "" + new DeviceUuidFactory(this).getDeviceUuid());
        params.put("captcha", verifyCode);
        params.put("smsId", SPUtils.getInstance().getString("key_last_sms_id"));
        ApiClient.getInstance().verifyLoginDevice(params, new ResultCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> data, String msg) {
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so any unsaved edit in the account field is replaced
        // by the stored name.
        et_phone.setText(user.getName());
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the language dialog when the screen leaves the foreground so it is not left
        // attached.
        LanguageManager.getInstance().dismissDialog();
    }

    /**
     * 返回键退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks AppDataManager to exit the app instead of just finishing this screen, and the
        // key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出app
            AppDataManager.getInstance().exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
