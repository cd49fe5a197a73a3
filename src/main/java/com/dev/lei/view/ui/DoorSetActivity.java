/*
 * Settings hub for one door: each label opens a follow-up screen or action for the DoorInfoBean
 * passed through start(). Edit info, lock binding and key management go through checkAdmin(),
 * which also drops rapid repeat taps. Transfer checks admin status without that throttle.
 * Temporary passwords, message settings and delete have no admin check. The page registers with
 * EventBus in initView(), unregisters in onDestroy(), and in between swaps doorInfo for the fresh
 * copy each time the door list reloads, so later clicks act on current data.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.event.EventOnDoorList;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.ConfirmDialog;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一个门的设置：修改信息、门锁绑定、钥匙管理、临时密码、消息设置、门锁转移和删除。
 * 门的 authorizeId 为空表示当前用户是管理员，修改、绑定、钥匙和转移只对管理员开放。
 */
public class DoorSetActivity extends BaseActivity {
    private TitleBar titleBar;
    private Label51 infoLabel;
    private Label51 terminalLabel;
    private Label51 keyLabel;
    private Label51 tempPasswordLabel;
    private Label51 pushLabel;
    private Label51 transferLabel;
    private Label51 deleteLabel;

    /**
     * May be replaced by onDoorList after a reload, so it is not always the object that start()
     * passed in. Every click handler reads it at click time.
     */
    private DoorInfoBean doorInfo;

    /**
     * 门通过 "key_intent" 传入
     */
    public static void start(DoorInfoBean doorInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorSetActivity.class);
        intent.putExtra("key_intent", doorInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_set;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        infoLabel = findView(R.id.label_door_info);
        terminalLabel = findView(R.id.label_door_terminal);
        keyLabel = findView(R.id.label_door_key);
        tempPasswordLabel = findView(R.id.label_temp_password);
        pushLabel = findView(R.id.label_door_push);
        transferLabel = findView(R.id.label_door_transfer);
        deleteLabel = findView(R.id.label_door_del);
        TitleBarUtil.setTitleBar(titleBar, "门锁设置", true, null);
        doorInfo = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");
        // EventBus rejects a second register of the same subscriber, so this must run once per
        // instance. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        infoLabel.setOnClickListener(this::onInfoClick);
        terminalLabel.setOnClickListener(this::onTerminalClick);
        keyLabel.setOnClickListener(this::onKeyClick);
        tempPasswordLabel.setOnClickListener(this::onTempPasswordClick);
        // Message settings open for every user, keyed by door id, with no admin check or tap
        // throttle.
        pushLabel.setOnClickListener(v -> MessageOpenActivity.start(doorInfo.getDoorId(), 100));
        transferLabel.setOnClickListener(this::onTransferClick);
        deleteLabel.setOnClickListener(this::showDeleteDialog);
    }

    @Override
    protected void initData() {
    }

    /**
     * A null authorizeId and an empty one are treated the same by StringUtils.isEmpty; either
     * marks the current user as the door's admin.
     */
    private boolean isAdmin() {
        return StringUtils.isEmpty(doorInfo.getAuthorizeId());
    }

    /**
     * 非管理员提示只有管理员能操作；连续快速点击也不放行
     */
    private boolean checkAdmin() {
        // The fast-click test runs first. A quick second tap is therefore dropped silently, even
        // for a non-admin, and the admin-only dialog is not shown.
        if (ClickControl.isFastClick()) {
            return false;
        }
        if (!isAdmin()) {
            OperateDialogs.getInstance().showAdminOnly();
            return false;
        }
        return true;
    }

    private void onInfoClick(View view) {
        if (checkAdmin()) {
            AddOrEditDoorActivity.startAddDoor(doorInfo);
        }
    }

    private void onTerminalClick(View view) {
        if (checkAdmin()) {
            DoorTerminalActivity.start(doorInfo);
        }
    }

    private void onKeyClick(View view) {
        if (checkAdmin()) {
            DoorKeyManagerActivity.start(doorInfo);
        }
    }

    /**
     * 临时密码针对门的第一把锁，没有锁时先去绑定。锁带上门的 id，临时密码按门下发
     */
    private void onTempPasswordClick(View view) {
        // Null and empty lock lists both count as not bound. This guarantees that get(0) below has
        // an element.
        if (doorInfo.getLockInfos() == null || doorInfo.getLockInfos().size() == 0) {
            ToastUtils.showShort("该门锁还未绑定网关");
            return;
        }
        LockInfoBean lock = doorInfo.getLockInfos().get(0);
        // Changes the lock object inside doorInfo's own list in place, so the door id is also
        // visible through that list.
        lock.set_doorId(doorInfo.getDoorId());
        DoorTempPasswordTypeActivity.start(lock);
    }

    /**
     * 转移页面按车辆页面的方式接收，门放在 CarInfoBean 里
     */
    private void onTransferClick(View view) {
        // Unlike checkAdmin, this path is not throttled, and it shows a toast instead of the
        // admin-only dialog.
        if (!isAdmin()) {
            ToastUtils.showShort(R.string.hint_can_not_change_door_owner);
            return;
        }
        // Only the door is set on an otherwise empty CarInfoBean; ChangeOwnerActivity reads it
        // from there.
        CarInfoBean bean = new CarInfoBean();
        bean.set_door(doorInfo);
        ChangeOwnerActivity.start(bean);
    }

    /**
     * Both buttons dismiss the dialog first. Only confirm goes on to deleteDoor.
     */
    private void showDeleteDialog(View view) {
        new ConfirmDialog(this, R.string.title_alert)
                .setMessage("确定删除该门锁吗？")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        deleteDoor();
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 删除成功后重新加载门列表，当前门随之更新，然后关闭页面
     */
    private void deleteDoor() {
        showLoading(true);
        ApiClient.getInstance().deleteDoor(doorInfo.getDoorId(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showLoading(false);
                ToastUtils.showShort(msg);
                // The list reload is started and the page finishes right away, without waiting for
                // the reload to complete.
                DoorManager.getInstance().loadDoorList(null);
                finish();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // On failure the page stays open with the same door, so the user can try again.
                showLoading(false);
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * 修改信息或绑定门锁后门列表会重新加载，这里换成列表里同一个门的新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoorList(EventOnDoorList event) {
        // Matches by door id. If no door in the new list has that id, or the list is null,
        // doorInfo keeps its previous value.
        List<DoorInfoBean> doors = DoorManager.getInstance().getDoorList();
        if (doors == null) {
            return;
        }
        for (DoorInfoBean door : doors) {
            if (door.getDoorId().equals(doorInfo.getDoorId())) {
                doorInfo = door;
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this page from EventBus, so list reloads no longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
