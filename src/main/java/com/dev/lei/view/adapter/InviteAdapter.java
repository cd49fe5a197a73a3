/*
 * Lists invited users, one row each, with an order number and mobile.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.InviteItemBean;

public class InviteAdapter extends BaseAdapter<InviteItemBean, BaseViewHolder> {

    public InviteAdapter() {
        super(R.layout.item_recommend_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteItemBean item) {
        // The number is the holder's layout position in the RecyclerView, so it counts from 0 and
        // shifts with any rows placed above.
        helper.setText(R.id.tv_order, helper.getLayoutPosition() + "");
        helper.setText(R.id.tv_user, item.getMobile());

    }
}
