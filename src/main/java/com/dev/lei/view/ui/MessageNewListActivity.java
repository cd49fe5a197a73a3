/*
 * Lists the messages of one message group, passed by `start` as a Serializable `MessageGroupBean`;
 * `init` reads the group back and titles the page with its car title. `loadData` picks one of four
 * requests from the group's device type (2 or 100) and data type. It stamps every returned item
 * with both types and hands the list to `onDataLoaded`, and errors report the message with the
 * code appended. For car data type 100 and door-lock data type 101, an item is flagged new when
 * its time differs from the last time stored for its car or door. New items then go before seen
 * ones, each part sorted by time. Load-more is turned off, so each load delivers one whole list.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.AppInfo;
import com.dev.lei.view.adapter.MessageNewListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车辆消息相关页面
 */

public class MessageNewListActivity extends BaseListActivity<MessageListBean> {
    /**
     * The adapter's backing list, which starts empty and is given to the adapter at creation.
     */
    private List<MessageListBean> list = new ArrayList<>();
    /**
     * Set in `init`. `loadData` reads it right away, so `init` must run first.
     */
    private MessageGroupBean group;

    public static void start(MessageGroupBean group) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), MessageNewListActivity.class);
        intent.putExtra("key_intent", group);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<MessageListBean, BaseViewHolder> createAdapter() {
        return new MessageNewListAdapter(list);
    }

    @Override
    void initLoadState() {
        super.initLoadState();
        // Disabled after the base defaults are set, so the list never asks for another page.
        loadMoreEnabled = false;
    }

    @Override
    protected void loadData() {
        // A device type other than 2 or 100 sends no request, and `onDataLoaded` is never called.
        if (group.get_deviceType() == 2) {
            // Data type 102 loads the latest operation-log groups. Every other car data type goes
            // to `getMessageList` with that type.
            if (group.getDataType() == 102) {
                ApiClient.getInstance().getCarLatestOperateLogGroupList(new ResultCallback<List<MessageListBean>>() {
                    @Override
                    public void onSuccess(List<MessageListBean> data, String message) {
                        for (MessageListBean bean : data) {
                            bean.setDataType(group.getDataType());
                            bean.set_deviceType(group.get_deviceType());
                        }
                        onDataLoaded(true, message, data);
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Throwable e) {
                        onDataLoaded(false, errMsg + errCode, null);
                    }
                });
            } else {
                ApiClient.getInstance().getMessageList(group.getDataType(), new ResultCallback<List<MessageListBean>>() {
                    @Override
                    public void onSuccess(List<MessageListBean> data, String message) {
                        // Only data type 100 is split into new and seen items. For other types
                        // `list1` and `list2` stay empty and `data` is delivered unchanged.
                        boolean needCheckNew = group.getDataType() == 100;
                        List<MessageListBean> list1 = new ArrayList<>();
                        List<MessageListBean> list2 = new ArrayList<>();
                        for (MessageListBean bean : data) {
                            bean.setDataType(group.getDataType());
                            bean.set_deviceType(group.get_deviceType());
                            if (needCheckNew) {
                                String lastTime = AppDataManager.getInstance().getMsgLastTime(bean.getCarId());
                                // An item is new when its `rcvTime` is not equal to the stored
                                // last time for its car. `rcvTime` must be non-null, because
                                // `equals` is called on it.
                                boolean isNew = !bean.getRcvTime().equals(lastTime);
                                bean.set_showNew(isNew);
                                if (isNew) {
                                    list1.add(bean);
                                } else {
                                    list2.add(bean);
                                }
                            }
                        }
                        if (list1.size() > 0) {
                            // Sorting uses `gpsTime` through `AppInfo.compareTime`, while newness
                            // is judged by `rcvTime`.
                            Collections.sort(list1, (o1, o2) -> AppInfo.compareTime(o1.getGpsTime(), o2.getGpsTime()));
                        }
                        if (list2.size() > 0) {
                            Collections.sort(list2, (o1, o2) -> AppInfo.compareTime(o1.getGpsTime(), o2.getGpsTime()));
                        }
                        // New and seen items are merged into list1, which becomes the page's data.
                        // Other groups are not split and keep the server's order.
                        list1.addAll(list2);
                        onDataLoaded(true, message, needCheckNew ? list1 : data);
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Throwable e) {
                        onDataLoaded(false, errMsg + errCode, null);
                    }
                });
            }
        } else if (group.get_deviceType() == 100) {
            // Data type 101 gets the new-flag treatment. Every other door-lock data type loads the
            // latest operation-log groups.
            if (group.getDataType() == 101) {
                ApiClient.getInstance().getDoorLockLatestMessageGroupList(new ResultCallback<List<MessageListBean>>() {
                    @Override
                    public void onSuccess(List<MessageListBean> data, String message) {
                        // Always true here, because this branch is only reached when the data type
                        // is 101.
                        boolean needCheckNew = group.getDataType() == 101;
                        List<MessageListBean> list1 = new ArrayList<>();
                        List<MessageListBean> list2 = new ArrayList<>();
                        for (MessageListBean bean : data) {
                            bean.setDataType(group.getDataType());
                            bean.set_deviceType(group.get_deviceType());
                            if (needCheckNew) {
                                // The stored last time is keyed by door id, and both the newness
                                // test and the sort use `createTime`.
                                String lastTime = AppDataManager.getInstance().getMsgLastTime(bean.getDoorId());
                                boolean isNew = !bean.getCreateTime().equals(lastTime);
                                bean.set_showNew(isNew);
                                if (isNew) {
                                    list1.add(bean);
                                } else {
                                    list2.add(bean);

                                }
                            }
                        }
                        if (list1.size() > 0) {
                            Collections.sort(list1, (o1, o2) -> AppInfo.compareTime(o1.getCreateTime(), o2.getCreateTime()));
                        }
                        if (list2.size() > 0) {
                            Collections.sort(list2, (o1, o2) -> AppInfo.compareTime(o1.getCreateTime(), o2.getCreateTime()));
                        }
                        list1.addAll(list2);
                        // Unlike the car branch, the merged list is always delivered, with new
                        // items first.
                        onDataLoaded(true, message, list1);
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Throwable e) {
                        onDataLoaded(false, errMsg + errCode, null);
                    }
                });
            } else {
                ApiClient.getInstance().getDoorLatestOperateLogGroupList(new ResultCallback<List<MessageListBean>>() {
                    @Override
                    public void onSuccess(List<MessageListBean> data, String message) {
                        for (MessageListBean bean : data) {
                            bean.setDataType(group.getDataType());
                            bean.set_deviceType(group.get_deviceType());
                        }
                        onDataLoaded(true, message, data);
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Throwable e) {
                        onDataLoaded(false, errMsg + errCode, null);
                    }
                });
            }
        }

    }


    @Override
    protected void init() {
        // The intent must carry the group. Without it, `getCarTitle` and later `loadData` fail on
        // null.
        group = (MessageGroupBean) getIntent().getSerializableExtra("key_intent");
        ButterKnife.bind(this);
        String title = group.getCarTitle();
        TitleBarUtil.setTitleBar(titleBar, title, true, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this page reloads the list only when `isCar19` is true.
        if (CarType.isCar19()) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
