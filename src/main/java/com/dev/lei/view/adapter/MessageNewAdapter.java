/*
 * Lists message groups with an icon, title, subtitle or comment, time and an unread dot, and opens
 * a group's message list on tap. On a tap, device type 2 groups store their release time under the
 * subtitle key through putMsgLastTime; other groups store their create time under the comment key.
 * After each tap the adapter scans every group, and when none still reports a dot it posts
 * ShowMsgCircleEvent with false: type 0 for device type 2 taps, 1 for the others.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.MessageNewListActivity;

import org.greenrobot.eventbus.EventBus;

public class MessageNewAdapter extends BaseAdapter<MessageGroupBean, BaseViewHolder> {
    public MessageNewAdapter() {
        super(R.layout.item_msg_group);
    }

    private void onCarGroupClick(View tv_circle, MessageGroupBean item, View v) {

        // Fast repeated taps return here before any state changes or navigation.
        if (ClickControl.isFastClick()) return;
//        消除小红点显示
        if (tv_circle != null) {
            tv_circle.setVisibility(View.GONE);
        }
        AppDataManager.getInstance().putMsgLastTime(item.getSubtitle(), item.getReleaseTime());
//        当前的列表中的信息还在显示小红点的话，控制主页的消息小红点还继续显示，不然消失掉
        boolean isShowCircle = false;
        // The scan reads each group's current showCircle and is_showNew, including the tapped
        // group.
        for (MessageGroupBean b : getData()) {
            if (b.showCircle()||b.is_showNew()) {
                isShowCircle=true;
                break;
            }
        }
        if (!isShowCircle){
//           消除红点消息
            EventBus.getDefault().post(new ShowMsgCircleEvent(0,false));
        }


        MessageNewListActivity.start(item);
    }


    private void onCommentGroupClick(MessageGroupBean item, View tv_circle, View v) {
        // Same fast-tap guard as for car groups, but here the dot is hidden only after the event
        // check.
        if (ClickControl.isFastClick()) return;
        AppDataManager.getInstance().putMsgLastTime(item.getComment(), item.getCreateTime());
        boolean isShowCircle = false;
        for (MessageGroupBean b : getData()) {
            if (b.showCircle()||b.is_showNew()) {
                isShowCircle=true;
                break;
            }
        }
        if (!isShowCircle){
//           消除红点消息
            EventBus.getDefault().post(new ShowMsgCircleEvent(1,false));
        }
        if (tv_circle != null) {
            tv_circle.setVisibility(View.GONE);
        }


        MessageNewListActivity.start(item);


    }

    @Override
    protected void convert(BaseViewHolder helper, MessageGroupBean item) {
        // getViewOrNull lets a layout leave out the dot view; every use below checks for null.
        View tv_circle = helper.getViewOrNull(R.id.tv_circle);

        // When isCar19() is true, the description and time views are hidden; nothing in this
        // adapter shows them again.
        if (CarType.isCar19()) {

            helper.getView(R.id.msg_desc).setVisibility(View.GONE);
            helper.setVisible(R.id.time, false);
        }


        if (item.get_deviceType() == 2) {
            helper.getView(R.id.tv_icon).setBackgroundResource(item.getIcon());

            if (tv_circle!=null){
                tv_circle.setVisibility((item.showCircle()||item.is_showNew())?View.VISIBLE:View.GONE);
            }
            helper.setText(R.id.msg, item.getCarTitle());
            helper.setText(R.id.msg_desc, item.getSubtitle());
            helper.setText(R.id.time, item.getReleaseTime());
            // The lambda captures this row's dot view, so a tap hides it at once without rebinding
            // the row.
            helper.itemView.setOnClickListener(v -> onCarGroupClick(tv_circle, item, v));

        } else {
            helper.getView(R.id.tv_icon).setBackgroundResource(item.getIcon());
            helper.setText(R.id.msg, item.getCarTitle());
            helper.setText(R.id.msg_desc, item.getComment());
            helper.setText(R.id.time, item.getCreateTime());
            if (tv_circle!=null){
                tv_circle.setVisibility((item.showCircle()||item.is_showNew())?View.VISIBLE:View.GONE);
            }
            helper.itemView.setOnClickListener(v -> onCommentGroupClick(item, tv_circle, v));
        }

    }
}
