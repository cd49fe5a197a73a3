/*
 * Lists addresses and lets one be chosen: tapping a row marks it checked, shows its location and
 * check icons and rebinds the list, and getCheckedAddress returns the chosen one or null.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AddressBean;

public class CarAddressAdapter extends BaseAdapter<AddressBean, BaseViewHolder> {
    public CarAddressAdapter() {
        super(R.layout.adapter_car_address);
    }

    /**
     * Clears only the first checked item before marking the tapped one, so it relies on at most
     * one item being checked beforehand; tapping the row that is already checked clears it and
     * checks it again.
     */
    private void selectAddress(AddressBean addressBean, View view) {
        for (AddressBean item : getData()) {
            if (item.isChecked()) {
                item.setChecked(false);
                break;
            }
        }
        addressBean.setChecked(true);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressBean addressBean) {
        holder.setVisible(R.id.iv_location, addressBean.isChecked());
        holder.setVisible(R.id.iv_check, addressBean.isChecked());
        holder.setText(R.id.tv_name, addressBean.getName());
        holder.setText(R.id.tv_desc, addressBean.getDetail());
        holder.itemView.setOnClickListener(v -> selectAddress(addressBean, v));
    }

    public AddressBean getCheckedAddress() {
        for (AddressBean item : getData()) {
            if (item.isChecked()) {
                return item;
            }
        }
        return null;
    }
}
