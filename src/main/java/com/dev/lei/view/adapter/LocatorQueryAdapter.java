/*
 * Renders one locator per row with an icon, plate number, terminal number and a coloured status
 * line, and decides what a tap on the row does. A service state of 2 shows a renew label with a
 * leading drawable, and a tap opens the renew screen. Any other state shows speed, stationary time
 * or offline time, and a tap posts a ChangeLocatorEvent on the default EventBus.
 */
package com.dev.lei.view.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ChangeLocatorEvent;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.utils.NumberParser;
import com.dev.lei.view.ui.CarRenewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位类查询
 */
public class LocatorQueryAdapter extends BaseAdapter<LocatorBean, BaseViewHolder> {
    public LocatorQueryAdapter() {
        super(R.layout.item_locator_query);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocatorBean item) {
        int iconResId;
        String descText;
        int descTextColor;
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_desc = helper.getView(R.id.tv_desc);
        TextView tv_timeDesc = helper.getView(R.id.tv_state_desc);
        int serviceState = item.getServiceState();
        // State 2 is the only case that leads to CarRenewActivity; every other state selects this
        // locator through the event bus instead.
        if (serviceState == 2) {
            iconResId = R.drawable.locator_query_car_out;
            descText ="续费";
            descTextColor=0xFF8C8C8C;
            Drawable drawable = Utils.getApp().getResources().getDrawable(R.drawable.locator_renew);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_timeDesc.setCompoundDrawables(drawable, null, null, null);
            helper.itemView.setOnClickListener(view -> {
                CarRenewActivity.start2(item.getLocatorId(), "");
            });
        } else {
            if (item.getIsOnline() == 1) {
                // Speed arrives as a string; a parsed value above zero counts as driving, and the
                // raw string is shown with km/h appended.
                if (NumberParser.parseDouble(item.getSpeed()) > 0) {
                    iconResId = R.drawable.locator_query_car_drive;
                    descText = item.getSpeed() + "km/h";
                    descTextColor=0xFFFE7506;
                } else {
                    // The interval is divided by 3600 for hours and by 60 then mod 60 for minutes;
                    // for example 7500 gives 7500/60/60 = 2 hours and 125 % 60 = 5 minutes.
                    long offlineMinutes = item.getIntervalTime();
                    iconResId = R.drawable.locator_query_car_online;
                    descText = String.format("静止%s小时%s分钟", offlineMinutes / 60 / 60, offlineMinutes / 60 % 60 );
                    descTextColor=0xFF00BFE6;
                }
            } else {
                long offlineMinutes = item.getIntervalTime();
                descText = String.format("离线%s小时%s分钟", offlineMinutes / 60 / 60, offlineMinutes / 60 % 60);
                iconResId = R.drawable.locator_query_car_offline;
                descTextColor=0xFF8C8C8C;
            }
            // Rows are recycled, so the renew drawable from the state-2 branch is cleared here;
            // otherwise it would stay on a reused view.
            tv_timeDesc.setCompoundDrawables(null, null, null, null);
            helper.itemView.setOnClickListener(view -> {
                EventBus.getDefault().post(new ChangeLocatorEvent(item));
            });
        }
        iv_icon.setImageResource(iconResId);
        tv_title.setText(item.getPlateNo());
        tv_desc.setText(item.getTerminalNo());
        tv_timeDesc.setTextColor(descTextColor);
        tv_timeDesc.setText(descText);

    }
}
