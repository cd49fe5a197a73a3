/*
 * Shows service packages as price cards, where a tap selects a single package. Callers read the
 * choice with getSelectedItem and can swap the whole list with updateList. The selection lives in
 * each bean's selected flag, not in the adapter.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.view.widget.SlantedTextView;
import com.dev.lei.viewHaodel.RecyclerCommonAdapter;
import com.dev.lei.viewHaodel.ViewHolder;

import java.util.List;

public class PayItemAdapter extends RecyclerCommonAdapter<PayItemBean.ServicePackagesBean> {

    public PayItemAdapter(Context context, List<PayItemBean.ServicePackagesBean> datas) {
        super(context, datas, R.layout.item_payment_item);
    }

    /**
     * Single choice: every item is cleared except the one at position. Example: tapping position 2
     * of four gives false, false, true, false. The position is the one captured when the row was
     * bound.
     */
    private void selectItem(int position, View v) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, PayItemBean.ServicePackagesBean item, int position) {
        TextView tvServerName = (TextView) holder.getView(R.id.tvServerName);
        TextView tvServerPrice = (TextView) holder.getView(R.id.tvServerPrice);
        SlantedTextView stRecommend = (SlantedTextView) holder.getView(R.id.st_recommend);
        RelativeLayout rlPayItem = (RelativeLayout) holder.getView(R.id.rl_pay_item);
        // Some car types change the card background and badge colour. The checks are independent,
        // so more than one styling block can apply.
        if (CarType.isCar4() || CarType.isCar10()) {
            rlPayItem.setBackgroundResource(R.drawable.car4_selector_pay_price);
            stRecommend.setSlantedBackgroundColor(0xFFED0303);
        }
        if (CarType.isCar17()) {
            tvServerPrice.setTextColor(0xFFD8271C);
        }
        if (CarType.isCar30()) {
            tvServerPrice.setTextColor(0xFFFF4200);
        }
        tvServerName.setText(item.getName());
        // The price is shown as stored, with a yuan sign and a space in front, e.g. "¥ 99".
        tvServerPrice.setText("¥ " + item.getPrice());
        // The card's selected state drives its selector background.
        rlPayItem.setSelected(item.isSelected());
        stRecommend.setVisibility(item.isRecommend() ? View.VISIBLE : View.GONE);

        rlPayItem.setOnClickListener(v -> {
            selectItem(position, v);
        });
    }

    /**
     * Returns the first selected package, or null when none is selected or the list is empty;
     * callers must handle null.
     */
    public PayItemBean.ServicePackagesBean getSelectedItem() {
        PayItemBean.ServicePackagesBean item;
        for (int i = 0; i < dataList.size(); i++) {
            item = dataList.get(i);
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    public void updateList(List<PayItemBean.ServicePackagesBean> list) {
        // The adapter keeps the caller's list reference, so later changes to that list show up on
        // the next refresh.
        dataList = list;
        notifyDataSetChanged();
    }
}
