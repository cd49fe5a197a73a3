/*
 * Passes the initial item list straight to BaseMultiItemQuickAdapter. Unlike BaseAdapter it takes
 * no layout id and has no load-more module, because layouts are chosen per item type.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 多布局列表适配器基类。子类在构造里用 addItemType(类型, 布局) 登记每种条目的布局，
 * 条目的 getItemType() 决定用哪一个。
 */
public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, VH> {

    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }
}
