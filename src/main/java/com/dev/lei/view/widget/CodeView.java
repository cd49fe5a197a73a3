/*
 * Verification-code button. A click reads the phone number and area code, disables the button and
 * calls one of three ApiClient send methods chosen by codeType, all sharing one callback. On
 * success, the first returned CaptchaBean is saved in AppDataManager and a CountdownTimer starts;
 * its ticks drive the button's text and enabled state. On error, the button is enabled again.
 * stop, cancelTimer and reset all do the same thing; release also drops the timer.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.mode.bean.CaptchaBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.AppInfo;
import com.dev.lei.utils.CountdownTimer;

import java.util.List;

/**
 * 获取验证码按钮：点击后把输入框里的手机号（连同区号）发给对应类型的验证码接口，
 * 成功后记下短信 id（供之后校验验证码用）并开始 60 秒倒计时，倒计时期间不能再点。
 */
public class CodeView extends AppCompatTextView {

    /** 发送方式：短信 */
    private static final String SEND_MODE_SMS = "1";

    /**
     * Used until setup or bind sets a type; the switch also sends any unmatched type to the SMS
     * endpoint.
     */
    private CODE_TYPE codeType = CODE_TYPE.SMS;
    private TextView areaView;
    private EditText phoneView;
    private CountdownTimer timer;
    private CharSequence normalText;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps the layout text, or the default set below, so that stop and the end of the
        // countdown can restore it.
        normalText = getText();
        if (StringUtils.isEmpty(normalText)) {
            normalText = "获取验证码";
            setText(normalText);
        }
        setOnClickListener(this::onCodeClick);
    }

    /**
     * @param type      验证码类型，决定调用哪个发送接口
     * @param areaView  显示区号的控件，为 null 时用保存的区号
     * @param phoneView 手机号输入框，点击时才读取
     */
    public void setup(CODE_TYPE type, TextView areaView, EditText phoneView) {
        this.codeType = type;
        this.areaView = areaView;
        this.phoneView = phoneView;
    }

    /**
     * Identical to setup.
     */
    public void bind(CODE_TYPE type, TextView areaView, EditText phoneView) {
        setup(type, areaView, phoneView);
    }

    private void onCodeClick(View v) {
        // With no phoneView the phone is empty and the click only shows the prompt toast, so setup
        // or bind must be called first.
        String phone = phoneView == null ? "" : phoneView.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // The area view is read at click time, so an area chosen after setup is the one used.
        String areaCode = areaView == null ? AppInfo.getAreaCode(getContext()) : areaView.getText().toString().trim();
        // 请求期间不能重复点击，失败后恢复
        setEnabled(false);
        ResultCallback<List<CaptchaBean>> callback = new ResultCallback<List<CaptchaBean>>() {
            @Override
            public void onSuccess(List<CaptchaBean> result, String msg) {
                // Only the first element is saved; a null or empty list leaves the previously
                // saved id in place.
                if (result != null && !result.isEmpty()) {
                    AppDataManager.getInstance().saveLastSmsId(result.get(0));
                }
                ToastUtils.showShort(msg);
                // The button stays disabled from the request through the countdown, until
                // onCountdown sees the finish.
                startCountdown();
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                setEnabled(true);
                ToastUtils.showShort(msg);
            }
        };
        switch (codeType) {
            case USER:
                ApiClient.getInstance().sendUserCaptcha(phone, areaCode, SEND_MODE_SMS, callback);
                break;
            case COMMON:
                ApiClient.getInstance().sendCommonCaptcha(phone, areaCode, SEND_MODE_SMS, callback);
                break;
            case SMS:
            default:
                ApiClient.getInstance().sendSmsCaptcha(phone, areaCode, SEND_MODE_SMS, callback);
                break;
        }
    }

    private void startCountdown() {
        if (timer == null) {
            // Created once on first use and then reused; release sets it to null so the next
            // success builds a new one.
            timer = new CountdownTimer().setListener(this::onCountdown);
        }
        timer.start();
    }

    private void onCountdown(boolean isFinish, int currentSecond) {
        if (isFinish) {
            setEnabled(true);
            setText(normalText);
        } else {
            setEnabled(false);
            // For example, with 42 seconds left the text reads "42s后重新获取".
            setText(currentSecond + "s后重新获取");
        }
    }

    /**
     * 停止倒计时，按钮恢复可点。
     */
    public void stop() {
        if (timer != null) {
            timer.stop();
        }
        // The button is enabled and its text restored even when no timer was ever created.
        setEnabled(true);
        setText(normalText);
    }

    public void cancelTimer() {
        stop();
    }

    /**
     * 换步骤前调用，按钮回到初始状态。
     */
    public void reset() {
        stop();
    }

    /**
     * 页面或对话框关闭时调用：停止倒计时并丢掉计时器，之后再点会新建一个。
     */
    public void release() {
        stop();
        timer = null;
    }
}
