/*
 * Lists payment methods with a check icon and single selection. A tap sets one bean's selected
 * flag, getSelectedItem returns that bean, and updateList swaps the data.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.viewHaodel.RecyclerCommonAdapter;
import com.dev.lei.viewHaodel.ViewHolder;

import java.util.List;

public class PayTypeAdapter extends RecyclerCommonAdapter<PayItemBean.PaymentsBean> {

    public PayTypeAdapter(Context context, List<PayItemBean.PaymentsBean> datas) {
        super(context, datas, R.layout.adapter_payment);
    }

    /**
     * Clears every item's flag except the one at the tapped position, then rebinds all rows so
     * only one check shows.
     */
    private void selectItem(int position, View v) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).set_selected(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, PayItemBean.PaymentsBean item, int position) {
        TextView tv_tools_name = (TextView) holder.getView(R.id.tv_tools_name);
        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
        ImageView ivCheckbox = (ImageView) holder.getView(R.id.iv_checkbox);
        // Payment ids 1 and 2 each set their own icon and label; any other id leaves both views as
        // this method found them.
        if (item.getPaymentId() == 1) {
            iv_icon.setImageResource(R.mipmap.iconzhifubao);
            tv_tools_name.setText(R.string.pay_type_al);
        }
        if (item.getPaymentId() == 2) {
            iv_icon.setImageResource(R.mipmap.weixingzhifu);
            tv_tools_name.setText(R.string.pay_type_wx);
        }
        // The check icon is set again on every bind, so recycled rows always reflect the item's
        // flag.
        ivCheckbox.setImageResource(item.is_selected() ? R.drawable.icon_check_sel : R.drawable.icon_check_nor);

        holder.itemView.setOnClickListener(v -> {
            selectItem(position, v);

        });
    }

    /**
     * Returns null when nothing is selected.
     */
    public PayItemBean.PaymentsBean getSelectedItem() {
        PayItemBean.PaymentsBean item;
        for (int i = 0; i < dataList.size(); i++) {
            item = dataList.get(i);
            if (item.is_selected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Replaces the list reference and redraws; the new beans' own flags decide what shows as
     * selected.
     */
    public void updateList(List<PayItemBean.PaymentsBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }
}
