/*
 * Binds one cash record per row, copying its extract type, creation time, amount and state
 * straight into four text views with no formatting.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GetCashItem;

public class CashDetailAdapter extends BaseAdapter<GetCashItem, BaseViewHolder> {
    public CashDetailAdapter() {
        super(R.layout.item_cash_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCashItem item) {
        helper.setText(R.id.tv_title, item.getExtractType());
        helper.setText(R.id.tv_desc, item.getCreateTime());
        helper.setText(R.id.tv_cash_number, item.getAmount());
        helper.setText(R.id.tv_status, item.getState());
    }
}
