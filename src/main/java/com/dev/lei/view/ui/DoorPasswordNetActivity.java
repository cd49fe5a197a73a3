/*
 * Collects an admin key, a temporary password and begin and end times, and submits them with the
 * door id of the LockInfoBean passed in through start. On success the server message is shown, and
 * the same password, read again from its field, goes to CopyPasswordDialog, whose onActionDone
 * closes the screen. On error only the message is shown and the form stays open.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.CopyPasswordDialog;
import com.dev.lei.view.widget.TitleBar;

/**
 * 在线临时密码：凭管理员密码把输入的临时密码和有效时段下发到 "key_intent" 传入的门锁，
 * 成功后弹出复制/分享框。
 */
public class DoorPasswordNetActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText rootKeyEdit;
    private EditText passwordEdit;
    private EditText beginEdit;
    private EditText endEdit;
    private LockInfoBean lockInfo;

    /**
     * Starts from the current top activity, so it can be called without a context; the bean
     * travels as a Serializable extra under key_intent.
     */
    public static void start(LockInfoBean lockInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorPasswordNetActivity.class);
        intent.putExtra("key_intent", lockInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_password_net;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "在线临时密码", true, null);
        // Precondition: start must have put a bean here, since onSubmitClick reads its door id.
        lockInfo = (LockInfoBean) getIntent().getSerializableExtra("key_intent");
        rootKeyEdit = findView(R.id.et_root_key);
        passwordEdit = findView(R.id.et_password);
        beginEdit = findView(R.id.et_begin_time);
        endEdit = findView(R.id.et_end_time);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findView(R.id.btn_submit).setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View v) {
        showLoading(true);
        // All four inputs are trimmed and sent as typed, with no check in this screen.
        ApiClient.getInstance().addDoorKey(lockInfo.get_doorId(), rootKeyEdit.getText().toString().trim(),
                passwordEdit.getText().toString().trim(), beginEdit.getText().toString().trim(),
                endEdit.getText().toString().trim(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Loading ends on both branches; only success moves on to the dialog.
                        showLoading(false);
                        ToastUtils.showShort(msg);
                        showPassword(passwordEdit.getText().toString().trim());
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        showLoading(false);
                        ToastUtils.showShort(msg);
                    }
                });
    }

    /**
     * 下发成功后把临时密码交给用户复制或分享给访客，之后关闭页面
     */
    private void showPassword(String password) {
        new CopyPasswordDialog(this, "在线临时密码", password) {
            @Override
            public void onActionDone() {
                finish();
            }
        }.show();
    }
}
