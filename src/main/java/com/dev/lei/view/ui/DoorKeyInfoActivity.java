/*
 * Shows one door key's id, type and nickname and lets the user toggle its alarm, open the
 * linked-user list, rename the key or delete it. It is subscribed to EventBus from initView until
 * onDestroy, so events posted by other screens update the name text. The alarm switch shows its
 * new state only after the server accepts the change. The linked-user row is visible only while
 * the alarm is on. Deleting asks for the lock administrator password in a keyboard popup, then
 * waits in a dialog for the lock to activate before sending the delete request.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.event.EventUpdateKeyInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.WaitActivateDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoorKeyInfoActivity extends BaseActivity {

    private TitleBar titleBar;
    private DoorKeyBean doorKey;
    private TextView keyIdText;
    private TextView keyTypeText;
    private TextView keyNameText;
    private SwitchButton alarmSwitch;
    private View unbindView;
    private View deleteView;

    public static void start(DoorKeyBean doorKey) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorKeyInfoActivity.class);
        intent.putExtra("key_intent", doorKey);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_key_info;
    }

    @Override
    protected void initView() {
        // The register here is paired with the unregister in onDestroy, which limits the
        // subscription to this screen's lifetime.
        EventBus.getDefault().register(this);
        doorKey = (DoorKeyBean) getIntent().getSerializableExtra("key_intent");
        TitleBarUtil.setTitleBar(titleBar = (TitleBar) findView(R.id.title_bar), doorKey.getNickname() + "(" + doorKey.getLockKeyId() + ")", true, null);
        keyIdText = findView(R.id.tv_key_id);
        keyTypeText = findView(R.id.tv_key_type);
        keyNameText = findView(R.id.tv_key_name);
        alarmSwitch = findView(R.id.switch_alarm);
        unbindView = findView(R.id.ll_key_un_bind);
        deleteView = findView(R.id.btn_delete);
        // The linked-user row is shown only when the stored isAlarm value is 1.
        setAlarmVisible(doorKey.getIsAlarm() == 1);

        unbindView.setOnClickListener(view -> openBindUsers(view));
        alarmSwitch.setOnCheckedChangeListener((buttonView, isAlarm) -> {
            onAlarmChanged(buttonView, isAlarm);
        });
        findView(R.id.ll_key_name).setOnClickListener(view -> openNameEdit(view));
        deleteView.setOnClickListener(view -> showPasswordDialog(view));


        keyIdText.setText("" + doorKey.getLockKeyId());
        keyTypeText.setText(doorKey.getKeyTypeName());
        keyNameText.setText(doorKey.getNickname());
        // The switch is set without firing its listener, so showing the stored state sends no
        // change request.
        alarmSwitch.setCheckedNoEvent(doorKey.getIsAlarm() == 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setAlarmVisible(boolean visible) {
        unbindView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    private void openBindUsers(View view) {
        DoorKeyBindUserListActivity.start(doorKey);
    }


    private void showPasswordDialog(View view) {
        new InputPasswordKeyBoardPop(this).setOnPasswordListener((d, w) -> onPasswordEntered(d, w)).handleTouch(deleteView);
    }

    private void openNameEdit(View view) {
        AddKeyInfoActivity.start(doorKey);
    }

    private void onPasswordEntered(InputPasswordKeyBoardPop d, String w) {
        // An empty password shows a prompt to enter the door lock administrator password and
        // stops. Rapid repeat submissions are dropped by isFastClick before the popup is cleared
        // and the delete starts.
        if (StringUtils.isEmpty(w)) {
            ToastUtils.showShort("请输入门锁管理员密码");
            return;
        }
        if (ClickControl.isFastClick()) return;
        d.clear();
        deleteKey(w);

    }

    /**
     * The delete request runs only after the wait dialog reports the lock activated. On success it
     * posts an update and closes. On error it dismisses the dialog and shows the error message.
     */
    private void deleteKey(String password) {
        WaitActivateDialog waitActivateDialog = new WaitActivateDialog(this);
        waitActivateDialog.setDismissListener(new WaitActivateDialog.WaitActivateListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onLockActivated() {
                // Both outcomes turn off loading and dismiss the wait dialog. Only success posts
                // the key-type update and closes this screen.
                ApiClient.getInstance().deleteDoorKey(doorKey.getId(), password, new ResultCallback<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> integers, String msg) {
                        showLoading(false);
                        waitActivateDialog.dismiss();
                        ToastUtils.showShort(msg);
                        EventBus.getDefault().post(new EventUpdateKeyInfo(doorKey.getKeyTypeName()));
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        showLoading(false);
                        waitActivateDialog.dismiss();
                        ToastUtils.showShort(msg);
                    }
                });
            }
        });
        // The lock id is passed to the dialog as text.
        waitActivateDialog.showActivate(doorKey.get_lockId() + "");
    }

    private void onAlarmChanged(CompoundButton buttonView, boolean isAlarm) {
        // 先恢复原状态，请求成功后再切换
        alarmSwitch.setCheckedNoEvent(!isAlarm);
        showLoading(true);
        ApiClient.getInstance().changeDoorKeyAlarmSwitch(doorKey.getId(), isAlarm ? 1 : 0, new ResultCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> data, String msg) {
                alarmSwitch.setCheckedNoEvent(isAlarm);
                showLoading(false);
                setAlarmVisible(isAlarm);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg);
                showLoading(false);
            }
        });
    }

    @Subscribe
    public void onNickNameChange(EventUpdateKeyInfo event) {
        // Only a non-empty event value replaces the name text; empty ones are ignored.
        if (!StringUtils.isEmpty(event.getValue()))
            keyNameText.setText(event.getValue());
    }
}
