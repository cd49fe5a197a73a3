package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.MessageNewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息首页
 */
public class MessageNewActivity2 extends BaseListActivity<MessageGroupBean> {
    private List<MessageGroupBean> list = new ArrayList<>();


    /**
     * Types 1 and 2 from this source are remapped to 101 and 103. They sit beside the 100, 102,
     * 104 and 105 groups from getMessageGroupList without clashing.
     */
    private void loadCarMessages() {
        ApiClient.getInstance().getDoorMessageGroupList(new ResultCallback<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> data, String message) {
                for (MessageGroupBean group : data) {
                    group.set_deviceType(100);
                    int type = group.getDataType();
                    if (type == 1) {
                        group.setDataType(101);
                    } else if (type == 2) {
                        group.setDataType(103);
                    }
                    list.add(group);
                }
                // The list is sorted ascending by remapped dataType, e.g. 100, 101, 102, 103, 104,
                // 105. Only this path sorts. The non-Car19 path keeps server order.
                Collections.sort(list, (o1, o2) -> o1.getDataType() - o2.getDataType());
                onDataLoaded(true, null, list);
            }

            @Override
            public void onError(int errCode, String errMsg, Throwable e) {
                onDataLoaded(false, errMsg + errCode, null);
            }
        });
    }

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), MessageNewActivity2.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void initLoadState() {
        super.initLoadState();
        loadMoreEnabled = false;
    }

    @Override
    protected void loadData() {
        // The list is cleared first, because both callbacks append to this shared field.
        list.clear();
        //获取车辆消息
        ApiClient.getInstance().getMessageGroupList(new ResultCallback<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> data, String message) {
                for (MessageGroupBean group : data) {
                    group.set_deviceType(2);
                    int type = group.getDataType();
                    if (type == 1) {
                        // Remapping by source: 1→100, 2→104, 3→105, 4→102. Any other type keeps
                        // its server value.
                        group.setDataType(100);
                    } else if (type == 2) {
                        group.setDataType(104);
                    } else if (type == 3) {
                        group.setDataType(105);
                    } else if (type == 4) {
                        group.setDataType(102);
                    }
                    list.add(group);
                }
                // Car19 chains a second request, and the page is filled only once both requests
                // have succeeded. If the second request fails, the whole load reports an error.
                if (CarType.isCar19()) {
                    loadCarMessages();
                } else {
                    onDataLoaded(true, null, list);
                }
                // This runs on success of the first request regardless of the car type.
                AppDataManager.getInstance().refreshMessageCircles(false);
            }

            @Override
            public void onError(int errCode, String errMsg, Throwable e) {
                onDataLoaded(false, errMsg + errCode, null);
            }
        });
    }

    @Override
    protected BaseAdapter<MessageGroupBean, BaseViewHolder> createAdapter() {
        return new MessageNewAdapter();
    }

    @Override
    protected void init() {
        String title = getString(R.string.message);
        TitleBarUtil.setTitleBar(titleBar, title, true, null);
        // Registered here and unregistered in onDestroy. Without the unregister, the bus would
        // keep a reference to this finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        if (CarType.isCar19()) {
            // The list reloads on return only for Car19.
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


    @Subscribe
    public void showMsgCircle(ShowMsgCircleEvent event) {
        // Event type 2 targets group 100 and type 3 targets group 101. Other event types are
        // ignored.
        if (event.getType() == 2 || event.getType() == 3) {
            // This local list shadows the field and reads what the adapter currently shows.
            List<MessageGroupBean> list = adapter.getData();
            try {
                for (int i = 0; i < list.size(); i++) {
                    MessageGroupBean bean = list.get(i);
                    // Only the first matching group is updated, then the loop stops.
                    if (bean.getDataType() == 100 && event.getType() == 2) {
                        bean.set_showNew(event.isShow());
                        adapter.notifyDataSetChanged();
                        break;
                    } else if (bean.getDataType() == 101 && event.getType() == 3) {
                        bean.set_showNew(event.isShow());
                        adapter.notifyDataSetChanged();
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
