/*
 * Shows each guide-page bean as a single image: convert puts the drawable resource id returned by
 * getImg into the iv ImageView.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LauncherBean;

/**
 * 启动页引导页
 */
public class LauncherAdapter extends BaseAdapter<LauncherBean, BaseViewHolder> {
    public LauncherAdapter() {
        super(R.layout.item_guide);
    }

    @Override
    protected void convert(BaseViewHolder helper, LauncherBean item) {
        helper.setImageResource(R.id.iv, item.getImg());
    }
}
