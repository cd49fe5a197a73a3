package com.dev.lei.view.ui;

import android.content.Intent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * Lets the signed-in user change their password. ButterKnife binds the three password fields and
 * routes the confirm click to confirm, which checks the inputs and chains two ApiClient calls. On
 * success the user is sent to LoginActivity and this screen closes; on either failure only the
 * loading indicator is hidden. Umeng page timing starts in onResume and ends in onPause.
 */
public class ChangePasswordActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.et_old)
    AutoClearEditText et_old;
    @BindView(R.id.et_new)
    AutoClearEditText et_new;
    @BindView(R.id.et_new2)
    AutoClearEditText et_new2;

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.change_password), true, null);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xiu_gai_mi_ma;
    }

    @Override
    protected void initListener() {
        // Creates ChangePasswordActivity_ViewBinding, which fills the @BindView fields and
        // attaches the confirm click; those fields are null until this runs.
        ButterKnife.bind(this);
    }

    /**
     * Validation runs in order: old password, then both new fields, then that they match. The
     * server first gets the old password through verifyPassword. The new one is sent only if that
     * succeeds.
     */
    @OnClick(R.id.tv_confirm)
    void confirm() {
        // Trimmed values are compared, so "abc " and "abc" count as matching new passwords.
        String oldPassword = CarOperateUtils.getTrimmedText(et_old);
        String newPassword = CarOperateUtils.getTrimmedText(et_new);
        String confirmPassword = CarOperateUtils.getTrimmedText(et_new2);
        if (StringUtils.isEmpty(oldPassword)) {
            ToastUtils.showShort(R.string.hint_input_pwd);
            return;
        }
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShort(R.string.hint_input_password2);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showShort(R.string.hint_password_error_twice);
            return;
        }
        showLoading(true);
        ApiClient.getInstance().verifyPassword(oldPassword, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                ApiClient.getInstance().changePassword(newPassword, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        showLoading(false);
                        ToastUtils.showLong(message);
                        // Once the password has changed, the user goes to the login screen and
                        // this one closes.
                        startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(int startCode, String message, Throwable e) {
                        // Neither error callback shows a message; each only clears the loading
                        // indicator.
                        showLoading(false);
                    }
                });
            }

            @Override
            public void onError(int startCode, String message, Throwable e) {
                showLoading(false);
            }
        });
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
