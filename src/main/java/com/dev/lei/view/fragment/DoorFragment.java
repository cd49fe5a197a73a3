/*
 * Renders the current door and its lock text, and turns button taps into DoorManager or ApiClient
 * calls. Data reaches the screen in three ways: DoorManager's onDoorChange callback, EventBus
 * events (a loaded list, a lock bind change, a lock state), and the loadCurrentDoor call in
 * initData. currentDoor is set only by showDoor and is the shared state that the click handlers
 * and showLockState read. Open and close must pass checkDoorReady, then wait in WaitActivateDialog
 * before the request is sent, and doorCallback ends the loading state on success and on error.
 * Both listener channels are set up once and removed in onDestroy.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.bean.LockState;
import com.dev.lei.mode.bean.listener.OnCurrentDoorChangeListener;
import com.dev.lei.mode.event.EventOnDoorList;
import com.dev.lei.mode.event.EventUpdateLockState;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.adapter.DoorManagerAdapter;
import com.dev.lei.view.ui.AddOrEditDoorActivity;
import com.dev.lei.view.ui.DoorSetActivity;
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.WaitActivateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wi-Fi门锁页：显示当前门（可上下切换）和它第一把锁的激活状态，远程开门/关门，门设置，
 * 以及全部门的列表（点一行设为当前门）。门列表、当前门和锁状态轮询都由 DoorManager 管理，
 * 页面显示时开始轮询锁状态，隐藏时停止。
 */
public class DoorFragment extends BaseFragment implements OnCurrentDoorChangeListener {
    //锁状态 3 表示已激活
    private static final int LOCK_ACTIVATED = 3;

    private TextView doorNameText;
    private TextView lockStateText;
    private TextView upText;
    private TextView downText;
    private TextView openText;
    private TextView closeText;
    private TextView setText;
    private TextView addDoorText;
    private RecyclerView doorListView;
    /**
     * Created only on the first initData run; its null check doubles as the flag that the list,
     * the DoorManager listener and the EventBus subscription are already set up.
     */
    private DoorManagerAdapter adapter;
    /**
     * The door last passed to showDoor, possibly null; open, close and settings read it at click
     * time, and showLockState ignores state updates while it is null.
     */
    private DoorInfoBean currentDoor;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_door;
    }

    @Override
    protected void initView(View rootView) {
        doorNameText = findView(R.id.tv_door_name);
        lockStateText = findView(R.id.tv_lock_state);
        upText = findView(R.id.tv_up);
        downText = findView(R.id.tv_down);
        openText = findView(R.id.tv_open_door);
        closeText = findView(R.id.tv_close_door);
        setText = findView(R.id.tv_door_set);
        addDoorText = findView(R.id.tv_add_door);
        doorListView = findView(R.id.rv_door_list);
    }

    @Override
    protected void initData() {
        // Guarded so that repeated initData calls do not register this fragment twice with
        // DoorManager or EventBus, whose register throws for a subscriber that is already
        // registered.
        if (adapter == null) {
            adapter = new DoorManagerAdapter();
            doorListView.setLayoutManager(new LinearLayoutManager(getContext()));
            doorListView.setAdapter(adapter);
            adapter.setOnItemClickListener(this::onDoorItemClick);
            DoorManager.getInstance().addDoorChangeListener(this);
            EventBus.getDefault().register(this);
        }
        // Runs on every initData: the cached current door is drawn at once, while the list itself
        // is drawn later in onDoorList, not here.
        showDoor(DoorManager.getInstance().loadCurrentDoor());
        DoorManager.getInstance().loadDoorList(null);
    }

    @Override
    protected void initEvents() {
        // This listener redraws nothing itself; the screen changes only through onDoorChange or
        // onDoorList.
        upText.setOnClickListener(v -> DoorManager.getInstance().switchDoor(true));
        downText.setOnClickListener(v -> DoorManager.getInstance().switchDoor(false));
        openText.setOnClickListener(this::onOpenClick);
        closeText.setOnClickListener(this::onCloseClick);
        setText.setOnClickListener(this::onSetClick);
        addDoorText.setOnClickListener(v -> AddOrEditDoorActivity.startAddDoor(null));
    }

    private void onDoorItemClick(BaseQuickAdapter ad, View view, int position) {
        // The item is cast to DoorInfoBean, so the adapter must hold only DoorInfoBean rows, as
        // onDoorList supplies.
        DoorManager.getInstance().setCurrentDoor((DoorInfoBean) ad.getItem(position));
    }

    @Override
    public void onDoorChange(DoorInfoBean doorInfoBean) {
        // DoorManager is a shared singleton, so this callback can arrive while the fragment is not
        // added; the views are then left alone.
        if (!isAdded()) {
            return;
        }
        showDoor(doorInfoBean);
        // Redraws every row after the current door changes.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoorList(EventOnDoorList event) {
        List<DoorInfoBean> doors = DoorManager.getInstance().getDoorList();
        // The adapter gets its own copy, so it never shares DoorManager's list; a null list
        // becomes an empty one, e.g. null shows no rows instead of failing.
        adapter.setNewData(doors == null ? new ArrayList<>() : new ArrayList<>(doors));
        // Reloading the list can replace the current door object, so the door is fetched again and
        // redrawn.
        showDoor(DoorManager.getInstance().loadCurrentDoor());
    }

    /**
     * 门锁绑定（AddWifiLockActivity）或解绑后重新加载门列表，当前门随之换成带新锁信息的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockBindChanged(UnBindWifiLockEvent event) {
        DoorManager.getInstance().loadDoorList(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockState(EventUpdateLockState event) {
        // Drawing is delegated to showLockState, which ignores the event when no door is shown.
        showLockState(event.getLockState());
    }

    private void showDoor(DoorInfoBean door) {
        // Stored before the null check, so a missing door also clears currentDoor and blocks later
        // open, close and settings actions.
        currentDoor = door;
        if (door == null) {
            doorNameText.setText(R.string.hint_empty_door);
            lockStateText.setText("");
            // With no door, only the add-door button is offered.
            addDoorText.setVisibility(View.VISIBLE);
            return;
        }
        addDoorText.setVisibility(View.GONE);
        // City, loupan and house number are joined with no separator, e.g. "A" + "B" + "12" gives
        // "AB12"; a null part appears as the text null.
        doorNameText.setText(door.getCityName() + door.getLoupan() + door.getHouseNo());
        // When the door has a lock, the state text is left as it was until an EventUpdateLockState
        // reaches onLockState.
        if (getLock(door) == null) {
            lockStateText.setText(R.string.door_gps_unbind);
        }
    }

    /**
     * 状态为空表示当前门没有锁
     */
    private void showLockState(LockState state) {
        if (currentDoor == null) {
            return;
        }
        if (state == null) {
            lockStateText.setText(R.string.door_gps_unbind);
        } else {
            // Only state 3 counts as activated; any other value, such as 0 or 2, shows the
            // not-activated text.
            lockStateText.setText(state.getState() == LOCK_ACTIVATED ? "门锁已激活" : "门锁未激活");
        }
    }

    /**
     * 门的第一把锁，开关门和状态都只针对它
     */
    private LockInfoBean getLock(DoorInfoBean door) {
        // A null door, a null list and an empty list all give null, which callers treat as no
        // lock.
        if (door == null || door.getLockInfos() == null || door.getLockInfos().size() == 0) {
            return null;
        }
        return door.getLockInfos().get(0);
    }

    /**
     * 没有门时提示添加门锁，门没有锁时提示绑定网关；都满足返回 true
     */
    private boolean checkDoorReady() {
        if (currentDoor == null) {
            OperateDialogs.getInstance().showActivationDialogTop();
            return false;
        }
        if (getLock(currentDoor) == null) {
            OperateDialogs.getInstance().showBindDoorGpsDialog();
            return false;
        }
        return true;
    }

    private void onOpenClick(View view) {
        // Checked before the keypad opens, so a door without a lock never shows it.
        if (!checkDoorReady()) {
            return;
        }
        new InputPasswordKeyBoardPop(getActivity())
                .setHint("请输入开门密码")
                .setOnPasswordListener(this::onOpenPassword)
                .handleTouch(view);
    }

    private void onOpenPassword(InputPasswordKeyBoardPop pop, String password) {
        // An empty password keeps the keypad open and sends nothing.
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入开门密码");
            return;
        }
        // Checked after the empty-password case, so an empty-password tap never reaches the
        // repeat-click guard.
        if (ClickControl.isFastClick()) {
            return;
        }
        pop.clear();
        // The door id is captured now, so if the current door changes while the wait dialog is
        // open, the command still goes to the door the password was typed for.
        String doorId = currentDoor.getDoorId();
        runWhenLockActivated(getLock(currentDoor), () ->
                ApiClient.getInstance().openDoorLock(doorId, password, doorCallback()));
    }

    private void onCloseClick(View view) {
        // Short-circuit order: a door without a lock shows its dialog without touching the
        // repeat-click guard.
        if (!checkDoorReady() || ClickControl.isFastClick()) {
            return;
        }
        // Captured before the wait for the same reason as in onOpenPassword.
        String doorId = currentDoor.getDoorId();
        runWhenLockActivated(getLock(currentDoor), () ->
                ApiClient.getInstance().closeDoorLock(doorId, doorCallback()));
    }

    /**
     * Wi-Fi锁平时休眠，指令要等它被激活后才发。等待框轮询锁状态，激活后执行 command 并关闭等待框。
     */
    private void runWhenLockActivated(LockInfoBean lock, Runnable command) {
        // The wait dialog needs the host activity; when the fragment is detached, the command is
        // dropped silently.
        if (getActivity() == null) {
            return;
        }
        WaitActivateDialog dialog = new WaitActivateDialog(getActivity());
        dialog.setDismissListener(new WaitActivateDialog.WaitActivateListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onLockActivated() {
                // Dismissed before the command runs, so the wait dialog and the loading state are
                // not shown together; doorCallback later clears that loading state.
                dialog.dismiss();
                toggleLoading(true);
                command.run();
            }

            @Override
            public void onDismiss() {
            }
        });
        // lock is non-null here because both callers pass checkDoorReady first; its lock id tells
        // the dialog which lock to wait on.
        dialog.showActivate(lock.getLockId());
    }

    private ResultCallback<List<Object>> doorCallback() {
        // A fresh callback for each command; success and error both end the loading state and
        // toast the server message, and nothing else in this fragment reacts to the result.
        return new ResultCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> data, String msg) {
                hideLoading();
                ToastUtils.showShort(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                hideLoading();
                ToastUtils.showShort(msg);
            }
        };
    }

    private void onSetClick(View view) {
        // Settings need only a door, not a lock, unlike open and close.
        if (currentDoor == null) {
            OperateDialogs.getInstance().showActivationDialogTop();
            return;
        }
        DoorSetActivity.start(currentDoor);
    }

    @Override
    public void onPageShow(boolean show, String tag) {
        super.onPageShow(show, tag);
        // super runs first, so the visibility is recorded even when the fragment is not added, but
        // polling is then left untouched.
        if (!isAdded()) {
            return;
        }
        if (show) {
            // 先取消排队中的轮询，保证只有一条轮询链
            DoorManager.getInstance().cancelPoll();
            DoorManager.getInstance().refreshLockState();
        } else {
            // A hidden page stops polling the lock state.
            DoorManager.getInstance().cancelPoll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing, paired with onPageEnd in onPause under the same logTag.
        MobclickAgent.onPageStart(logTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 宿主可能已经 release 了 DoorManager，这时不再新建实例
        if (DoorManager.instance != null) {
            DoorManager.instance.cancelPoll();
            DoorManager.instance.removeDoorChangeListener(this);
        }
        // Registration happens only in the first initData, so this check covers a fragment
        // destroyed before that.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
