/*
 * One dialog layout reused for several input flows: a new password with confirmation, a password
 * entry, a six-digit connection password, phone binding, and verification of a fixed phone number.
 * Callers build the dialog, chain one setup method and any optional setters, each returning this,
 * and then call show. The main input field is paired, as each mode needs, with a second password
 * field, a verification code row, and two code views bound to that field and to the area-code
 * label, which an AreaCodePop updates. Showing focuses the main field and asks for the keyboard;
 * dismissing hides the keyboard and releases both code views.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.utils.AppInfo;

/**
 * Description: Dialog对话框
 */
public class VerifyPasswordDialog extends GravityDialog {

    /**
     * et_input is the main field that every mode reuses; et_input_password is the second field
     * that setPasswordVisible shows or hides.
     */
    private EditText et_input, et_verify_code, et_input_password;
    private TextView tv_cancel, tv_title, tv_hint, tv_confirm, tv_phone_area;
    private CheckBox cb_1;
    /**
     * Both are bound to et_input and tv_phone_area, and both are released on every dismiss.
     */
    private CodeView tv_get_verify_code,code_phone;
    private RelativeLayout rl_verify_code;
    private AreaCodePop mAreaCodePop;
    /**
     * Read in initViews while it is still true, so the code views start with the common type.
     * setFixedInput clears it and re-binds them to the user type.
     */
    private boolean useCommonCode = true;
    public VerifyPasswordDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_verify_password_car8);
        initViews();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        et_input = findViewById(R.id.et_input);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_hint = findViewById(R.id.tv_hint_msg);
        tv_confirm = findViewById(R.id.tv_confirm);
        rl_verify_code = findViewById(R.id.rl_verify_code);
        et_verify_code = findViewById(R.id.et_verify_code);
        tv_get_verify_code = findViewById(R.id.tv_get_verify_code);
        et_input_password = findViewById(R.id.et_input_password);
        tv_phone_area=findViewById(R.id.tv_phone_area);
        code_phone= findViewById(R.id.code_phone);
        cb_1 = findViewById(R.id.cb_1);
        tv_cancel.setOnClickListener(v -> {
            onCancelClick(v);
        });
        setOnShowListener(dialog -> {
            onShown(dialog);
        });
        setOnDismissListener(dialog -> {
            onDismissed(dialog);
        });
        tv_get_verify_code.bind(useCommonCode?CODE_TYPE.COMMON:CODE_TYPE.USER, tv_phone_area,et_input);
        code_phone.bind(useCommonCode?CODE_TYPE.COMMON:CODE_TYPE.USER, tv_phone_area,et_input);
        mAreaCodePop = new AreaCodePop(getContext());
        // The label starts from AppInfo.getAreaCode; a pick in the popup replaces only the label
        // text.
        tv_phone_area.setText(AppInfo.getAreaCode(getContext()));

        tv_phone_area.setOnClickListener(v -> {
            onAreaCodeClick(v);
        });
        mAreaCodePop.setOnAreaSelectListener(code -> {
            onAreaCodeSelected(code);
        });
    }


    private void onCancelClick(View v) {
        dismissSafely();
    }

    private void onShown(DialogInterface dialog) {
        final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard for et_input with SHOW_IMPLICIT, a request the system may decline.
        imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onDismissed(DialogInterface dialog) {
        // Every dismissal releases both tv_get_verify_code and code_phone.
        resetVerifyCode();
    }

    private void onAreaCodeClick(View v) {
        mAreaCodePop.showAt(v);
    }

    private void onAreaCodeSelected(String code) {
        tv_phone_area.setText(code);
    }

    private void resetVerifyCode() {
        tv_get_verify_code.release();
        code_phone.release();
    }

    public VerifyPasswordDialog setInputType(int inputType) {
        // Changes only the main field's type. Setup methods called afterwards overwrite it.
        et_input.setInputType(inputType);
        return this;
    }
//    设置新密码
    public VerifyPasswordDialog setupNewPassword() {
        this.tv_title.setText(R.string.alert);
        this.et_input.setText("");
        this.et_input.setEnabled(true);
        this.et_input.setHint(R.string.hint_input_new_password);
        // Both fields take digits and show them masked. The second field, made visible just below,
        // holds the repeated password.
        this.et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        this.et_input_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With the dialog not cancelable, neither back nor a tap outside closes it; only the
        // buttons do.
        this.setCancelable(false);
        this.setPasswordVisible(true, R.string.hint_input_new_password_again);
        this.setVerifyCodeVisible(false);
        return this;
    }
    public VerifyPasswordDialog setInputText(String text) {
        this.et_input.setText(text);
        return this;
    }

    public VerifyPasswordDialog setTitleText(String title){
        this.tv_title.setText(title);
        return this;
    }
    public VerifyPasswordDialog setFixedInput(String phone , OnLinkClickListener listener) {
        tv_title.setText(R.string.alert);
        // The number is shown but cannot be edited, so the user can only request and enter the
        // code.
        et_input.setText(phone);
        et_input.setEnabled(false);
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        setLinkHint(listener);
        setVerifyCodeVisible(true);
        // Clearing the flag alone would not change the bindings made in initViews, so both views
        // are bound again with the user type.
        useCommonCode = false;
        tv_get_verify_code.bind(CODE_TYPE.USER, tv_phone_area, et_input);
        code_phone.bind(CODE_TYPE.USER, tv_phone_area, et_input);
        et_verify_code.setHint(R.string.inputcheck);
        return this;
    }
    public VerifyPasswordDialog setupPasswordMode(String title, String hint) {
        tv_title.setText(title);
        tv_hint.setText(hint);
        tv_hint.setVisibility(View.VISIBLE);
        // code_phone is hidden in this mode; setupPasswordInput leaves its visibility as it was.
        code_phone.setVisibility(View.GONE);
        et_input.setText("");
        et_input.setEnabled(true);
        // The text password type masks the characters and still allows letters.
        et_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        et_input.setHint(R.string.hint_input_pwd);
        setCancelable(false);
        setPasswordVisible(false, R.string.alert);
        setVerifyCodeVisible(false);
        return this;
    }
    public VerifyPasswordDialog setupPasswordInput() {
        tv_title.setText(R.string.alert);
        et_input.setText("");
        et_input.setEnabled(true);
        et_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        et_input.setHint(R.string.hint_input_pwd);
        setCancelable(false);
        setPasswordVisible(false, R.string.alert);
        setVerifyCodeVisible(false);
        return this;
    }

    public VerifyPasswordDialog setupPhoneBindMode() {
        tv_title.setText(R.string.hint_bind_mobile);
        tv_title.setVisibility(View.VISIBLE);
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_input.setHint(R.string.hint_input_phone2);
        et_verify_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_verify_code.setHint(R.string.inputcheck);
        // Unlike setFixedInput, this leaves the number field editable and keeps its text.
        setHintMessage(activity.getString(R.string.hint_bind_wx));
        setVerifyCodeVisible(true);
        useCommonCode = true;
        return this;
    }

    //    6位数密码
    public VerifyPasswordDialog setupSixDigitPassword() {
        this.tv_title.setText(R.string.alert);
        this.et_input.setText("");
        this.et_input.setEnabled(true);
        this.et_input.setHint("请输入6位连接密码");
        // This is the only place the checkbox is made visible; callers read its state through
        // getCheckBox.
        this.cb_1.setVisibility(View.VISIBLE);
//        设置密码可见性
        this.et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        this.setCancelable(false);
        this.setPasswordVisible(false, R.string.alert);
        this.setVerifyCodeVisible(false);

        return this;
    }
    public VerifyPasswordDialog setHints(String connectHint, String confirmHint) {
        this.et_input.setHint(connectHint);
        // The second hint goes to the verification code field, not to et_input_password.
        this.et_verify_code.setHint(confirmHint);

        return this;
    }
    public VerifyPasswordDialog setMaxLength(int maxLength) {
        // Replaces every filter on et_input with a single length limit; for example, 6 stops input
        // at six characters.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public VerifyPasswordDialog hideExtras() {
        this.et_input_password.setVisibility(View.GONE);
        this.rl_verify_code.setVisibility(View.GONE);
        // Hides both extra rows and code_phone whatever mode was set. Call it after the setup
        // method, because setup calls change these visibilities again.
        this.code_phone.setVisibility(View.GONE);
        return this;
    }

    public VerifyPasswordDialog setHintMessage(String hintMessage) {
        this.tv_hint.setText(hintMessage);
        return this;
    }

    private void setLinkHint(OnLinkClickListener listener) {
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String originText = Utils.getApp().getString(R.string.hint_new_device);
            // Everything after the first colon becomes the link: for "ab:cd", start is 3 and
            // linkText is "cd". With no colon, indexOf gives -1, start becomes 0, and the whole
            // text is the link.
            int start = originText.indexOf(":") + 1;
            final String linkText = originText.substring(start);

            ssb.append(originText);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onLinkClick(linkText);
                    }
                }
            }, start, originText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            tv_hint.setMovementMethod(LinkMovementMethod.getInstance());
            tv_hint.setText(ssb);
        } catch (Exception e) {
            // On any exception the hint falls back to the plain string with no link.
            tv_hint.setText(R.string.hint_new_device);
        }
    }

    public VerifyPasswordDialog setPasswordVisible(boolean isVisible, int hint) {
        et_input_password.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // hint is a string resource id, not text.
        et_input_password.setHint(hint);
        return this;
    }

    public VerifyPasswordDialog setVerifyCodeVisible(boolean isVisible) {
        rl_verify_code.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CheckBox getCheckBox() {
        return cb_1;
    }

    public String getVerifyCode() {
        // Returned without trimming, unlike getInputText and getPassword.
        return et_verify_code.getText().toString();
    }

    public String getInputText() {
        return et_input.getText().toString().trim();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through et_input's window token while the window still exists.
        // If the service is null, only this step is skipped.
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0); //强制隐藏键盘
        super.dismiss();
        et_input.clearFocus();
    }
    public String getPassword(){
        return et_input_password.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public VerifyPasswordDialog setCancelButton(int textId, View.OnClickListener listener) {
        tv_cancel.setText(textId);
        // Replaces the default listener that called dismissSafely, so the given listener must
        // close the dialog itself if that is wanted.
        tv_cancel.setOnClickListener(listener);
        return this;
    }
    public VerifyPasswordDialog setConfirmListener(View.OnClickListener listener) {
        // initViews sets no confirm listener, so the confirm button does nothing until this is
        // called.
        tv_confirm.setOnClickListener(listener);
        return this;
    }
    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show, once the window exists.
        et_input.requestFocus();
    }

    public interface OnLinkClickListener {
        /**
         * Receives the text after the colon in the new-device hint.
         */
        void onLinkClick(String link);
    }

    public VerifyPasswordDialog setConfirmText(String text) {
        this.tv_confirm.setText(text);
        return this;
    }
}
