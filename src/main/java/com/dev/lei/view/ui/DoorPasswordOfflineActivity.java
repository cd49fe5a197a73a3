/*
 * Requests an offline temporary password for the lock passed to start(), using the admin key typed
 * on screen and the current time in seconds. It then shows the first returned password in the text
 * view and in a CopyPasswordDialog. start() puts the LockInfoBean into the intent and initView()
 * reads it back. The submit button sends a single request; on failure the page only hides the
 * loading state and shows the server message.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.bean.TempPasswordBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.CopyPasswordDialog;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

/**
 * 离线临时密码：凭管理员密码，按当前时间为 "key_intent" 传入的门锁生成一个离线密码，
 * 显示出来并弹出复制/分享框。
 */
public class DoorPasswordOfflineActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText rootKeyEdit;
    private TextView passwordView;
    private LockInfoBean lockInfo;

    /**
     * Starts from whatever activity is on top, so callers need no Context. The bean is put as a
     * Serializable extra so that getSerializableExtra in initView can read it back under the same
     * key.
     */
    public static void start(LockInfoBean lockInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorPasswordOfflineActivity.class);
        intent.putExtra("key_intent", lockInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_password_offline;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "离线临时密码", true, null);
        lockInfo = (LockInfoBean) getIntent().getSerializableExtra("key_intent");
        rootKeyEdit = findView(R.id.et_root_key);
        passwordView = findView(R.id.tv_password);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findView(R.id.btn_submit).setOnClickListener(this::onSubmitClick);
    }

    /**
     * Every tap sends a new request. Loading is shown first, and both callback paths turn it off
     * again.
     */
    private void onSubmitClick(View v) {
        showLoading(true);
        // 时间戳以秒计
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Sends the door id held in the lock's _doorId, not a lock id; DoorSetActivity fills it
        // from the door before the lock enters this flow. The typed key is trimmed. The timestamp
        // is whole seconds, so 5,999 ms becomes "5".
        ApiClient.getInstance().addDoorLockOfflineTempKey(lockInfo.get_doorId(), rootKeyEdit.getText().toString().trim(), timeStamp,
                new ResultCallback<List<TempPasswordBean>>() {
                    @Override
                    public void onSuccess(List<TempPasswordBean> data, String msg) {
                        showLoading(false);
                        // Only the first entry of the returned list is used. The same string goes
                        // both on screen and into the dialog.
                        String password = data.get(0).getPassword();
                        passwordView.setText(password);
                        // onActionDone does nothing here, so after the dialog the page stays open
                        // with the password still shown.
                        new CopyPasswordDialog(DoorPasswordOfflineActivity.this, "离线临时密码", password) {
                            @Override
                            public void onActionDone() {
                            }
                        }.show();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        showLoading(false);
                        // The typed key is left in place, so the user can correct it and submit
                        // again.
                        ToastUtils.showShort(msg);
                    }
                });
    }
}
