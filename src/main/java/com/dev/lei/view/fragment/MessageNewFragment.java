/*
 * Shows message groups in a list, loaded from one ApiClient request, with a second door-message
 * list appended for Car19. Each group's data type is remapped into a shared numbering from 100 to
 * 105 so both sources can sit in one sorted list. showMsgCircle uses these numbers to toggle the
 * new-message marker. A sequence number discards callbacks from superseded loads. The fragment is
 * on the event bus from setupViews until onDestroy.
 */
package com.dev.lei.view.fragment;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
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

public class MessageNewFragment extends BaseListFragment<MessageGroupBean> {
    /**
     * Page name reported to MobclickAgent when the page starts and ends in onResume and onPause.
     */
    private String pageName = this.getClass().getSimpleName();
    /**
     * Collects one load's beans across both requests; cleared at the start of each loadData.
     */
    private List<MessageGroupBean> messageList = new ArrayList<>();
    /**
     * Incremented by every loadData; callbacks from an older load are ignored.
     */
    private int loadSeq;
    @Override
    void setupViews() {
        String mTitle = getString(R.string.message);
        boolean cancelBtn = true;
        // Car25 uses a different title and no cancel button.
        if (CarType.isCar25()) {
            mTitle = getString(R.string.tab3_msg);
            cancelBtn = false;
        }
        TitleBarUtil.setTitleBar(titleBar, mTitle, cancelBtn, null);
        EventBus.getDefault().register(this);
    }

    @Override
    void initFlags() {
        super.initFlags();
        // All message groups arrive in one request, so load-more is switched off.
        loadMoreEnabled = false;
        if(CarType.isCar26()) {
            applyStyle();
        }
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        addListDecoration();

    }

    @Override
    protected BaseAdapter<MessageGroupBean, BaseViewHolder> createAdapter() {
        return new MessageNewAdapter();
    }

    public void refreshForCar19() {
        // Reloads only for Car19; other car types ignore the call.
        if (CarType.isCar19()) {
            loadData();
        }
    }

    /**
     * Car19: after the first list is loaded, appends the second message group list and sorts by type.
     */
    private void loadCar19Messages() {
        // Reads loadSeq without incrementing it, so this request belongs to the load that started
        // it. It is dropped if a newer loadData has begun.
        final int seq = loadSeq;
        ApiClient.getInstance().getDoorMessageGroupList(new ResultCallback<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> data, String message) {
                if (seq != loadSeq) {
                    return;
                }
                // Door groups get device type 100. Type 1 becomes 101 and type 2 becomes 103;
                // other types pass through unchanged.
                for (MessageGroupBean bean : data) {
                    bean.set_deviceType(100);
                    int type = bean.getDataType();
                    if (type == 1) {
                        bean.setDataType(101);
                    } else if (type == 2) {
                        bean.setDataType(103);
                    }
                    messageList.add(bean);
                }

                // Sorts ascending by mapped type, interleaving the two sources. For example, main
                // groups 100 and 104 with door groups 101 and 103 end as 100, 101, 103, 104.
                Collections.sort(messageList, (o1, o2) -> o1.getDataType() - o2.getDataType());
                onDataLoaded(true, null, messageList);
                // Message circles are refreshed only on this Car19 path, after both lists have
                // loaded.
                AppDataManager.getInstance().refreshMessageCircles(false);
            }

            @Override
            public void onError(int errorCode, String message, Throwable throwable) {
                if (seq != loadSeq) {
                    return;
                }
                onDataLoaded(false, message + errorCode, null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void showMsgCircle(ShowMsgCircleEvent event) {
        // Type 2 updates the first group mapped to 100, and type 3 the first group mapped to 101.
        // The loop stops after one match, and other event types are ignored.
        if (event.getType() == 2 || event.getType() == 3) {
            List<MessageGroupBean> data = adapter.getData();
            try {
                for (int i = 0; i < data.size(); i++) {
                    MessageGroupBean bean = data.get(i);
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

    @Override
    protected void loadData() {
        // Starts a new load by clearing the collected list and bumping loadSeq, so callbacks of
        // any earlier request return early.
        messageList.clear();
        final int seq = ++loadSeq;
        ApiClient.getInstance().getMessageGroupList(new ResultCallback<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> data, String message) {
                if (seq != loadSeq) {
                    return;
                }
                // Main groups get device type 2 and map 1 to 100, 2 to 104, 3 to 105 and 4 to 102;
                // other types keep their value.
                for (MessageGroupBean bean : data) {
                    bean.set_deviceType(2);

                    int type = bean.getDataType();
                    if (type == 1) {
                        bean.setDataType(100);
                    } else if (type == 2) {
                        bean.setDataType(104);
                    } else if (type == 3) {
                        bean.setDataType(105);
                    } else if (type == 4) {
                        bean.setDataType(102);
                    }

                    messageList.add(bean);
                }

                // For Car19 nothing is shown until the door request finishes. If that request
                // fails, the failure is reported and the main groups are not shown.
                if (CarType.isCar19()) {
                    loadCar19Messages();
                } else {
                    onDataLoaded(true, null, messageList);
                }
            }

            @Override
            public void onError(int errorCode, String message, Throwable throwable) {
                if (seq != loadSeq) {
                    return;
                }
                // The error text is the message with the code appended directly, so "timeout" and
                // 500 give "timeout500".
                onDataLoaded(false, message + errorCode, null);
            }
        });
    }
}
