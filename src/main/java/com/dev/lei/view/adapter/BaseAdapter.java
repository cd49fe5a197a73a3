/*
 * Shared parent for single-layout lists. It only passes the row layout id to BaseQuickAdapter.
 * Implementing LoadMoreModule is what gives every subclass a load-more module.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 单一条目布局的列表适配器基类。带加载更多模块，列表页（BaseListActivity、BaseListFragment）
 * 和 ChooseLocationActivity 通过 getLoadMoreModule() 分页。
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> implements LoadMoreModule {

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }
}
