/*
 * Lists help phone numbers with a checkbox and keeps a single selection: tapping a row checks that
 * entry, unchecks every other one and rebinds the list, and getCheckedPhone returns the selection.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HelpPhoneBean;

public class CallPhoneAdapter extends BaseAdapter<HelpPhoneBean, BaseViewHolder> {

    public CallPhoneAdapter(){
        super(R.layout.item_call_phone);
    }

    private void selectBean(HelpPhoneBean helpPhoneBean, View v) {
        for (HelpPhoneBean item : getData()){
            // Compares by identity, so only the exact tapped object stays checked even if other
            // entries are equal to it.
            item.set_checked(item==helpPhoneBean);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, HelpPhoneBean helpPhoneBean) {
        CheckBox checkBox = holder.getView(R.id.cb);
        TextView title = holder.getView(R.id.tv_title);
        TextView value = holder.getView(R.id.tv_value);
        checkBox.setChecked(helpPhoneBean.is_checked());
        title.setText(helpPhoneBean.getName());
        value.setText(helpPhoneBean.getTelephone());
        holder.itemView.setOnClickListener(v -> selectBean(helpPhoneBean,v));
    }

    /**
     * Returns the first checked entry, or null when nothing has been tapped and no entry arrived
     * already checked.
     */
    public HelpPhoneBean getCheckedPhone(){
        for (HelpPhoneBean helpPhoneBean:getData()){
            if (helpPhoneBean.is_checked()){
                return helpPhoneBean;
            }
        }
        return  null;
    }
}
