/*
 * Shows the keys of a door's first lock in a list. loadData reads the DoorInfoBean passed by
 * start, fetches that lock's keys from ApiClient, tags each key with the door and lock ids and
 * hands the list to the base list screen through onDataLoaded. The screen registers with EventBus
 * in init and unregisters in onDestroy, and a key-info update event reloads the list.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.event.EventUpdateKeyInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.DoorKeyManagerAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 门钥匙管理
 */
public class DoorKeyManagerActivity extends BaseListActivity<DoorKeyBean> {

    private TitleBar titleBar;

    public static void start(DoorInfoBean info) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorKeyManagerActivity.class);
        // Stored under "key_intent", the extra loadData reads back.
        intent.putExtra("key_intent", info);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseAdapter<DoorKeyBean, BaseViewHolder> createAdapter() {
        return new DoorKeyManagerAdapter();
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy, so the bus stops delivering events to this
        // screen once it closes.
        EventBus.getDefault().register(this);
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "钥匙管理", true, null);
    }

    @Override
    protected void loadData() {
        DoorInfoBean doorInfoBean = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");
        // Only the first lock is queried. With no locks, nothing is requested and onDataLoaded is
        // never called.
        if (doorInfoBean.getLockInfos() != null && doorInfoBean.getLockInfos().size() > 0) {
            ApiClient.getInstance().getDoorKeys(doorInfoBean.getLockInfos().get(0).getLockId(), new ResultCallback<List<DoorKeyBean>>() {
                @Override
                public void onSuccess(List<DoorKeyBean> data, String msg) {
                    // Re-reads the first lock's id from the same bean the request used, so every
                    // key gets the id of the lock that was queried.
                    String lockId = "";
                    List<LockInfoBean> lockInfos = doorInfoBean.getLockInfos();
                    if (lockInfos != null && lockInfos.size() > 0) {
                        lockId = lockInfos.get(0).getLockId();
                    }
                    // 对每个钥匙设置对应门的id和锁的id
                    for (DoorKeyBean bean : data) {
                        bean.set_doorId(doorInfoBean.getDoorId());
                        bean.set_lockId(lockId);
                    }
                    onDataLoaded(true, msg, data);
                }

                @Override
                public void onError(int code, String msg, Throwable t) {
                    // The message is the server text with the code appended, so "fail" and 500
                    // give "fail500"; no list is passed.
                    onDataLoaded(false, msg + code, null);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 绑定昵称更改之后，刷新列表
     */
    @Subscribe
    public void onNickNameChange(EventUpdateKeyInfo event) {
        // Any key-info update reloads the whole list; the event's contents are not read.
        refresh();
    }

}
