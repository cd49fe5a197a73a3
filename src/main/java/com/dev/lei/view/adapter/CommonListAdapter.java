/*
 * Base ListView adapter that binds a list of items to rows inflated from one layout and leaves
 * filling each row to subclasses. getView gets a ViewHolder2, either new or taken from the
 * recycled view's tag, then passes the holder, the item and its position to convert and returns
 * the holder's root view. The list is kept by reference, so callers that change it must call
 * notifyDataSetChanged themselves.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的ListView适配器，使用统一的ViewHolder，简化代码
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataSource;
    protected final int itemLayoutResId;

    /**
     * 通用的ListView的Adapter构造函数.
     *
     * @param context         上下文
     * @param dataSource      数据源
     * @param itemLayoutResId item的布局文件
     */
    public CommonListAdapter(Context context, List<T> dataSource, int itemLayoutResId) {
        checkParams(context, dataSource, itemLayoutResId);

        this.context = context;
        this.dataSource = dataSource;
        this.itemLayoutResId = itemLayoutResId;
    }

    private void checkParams(Context context, List<T> dataSource, int itemLayoutResId) {
        // Rejects a null context, a null list or a negative layout id; a layout id of zero is let
        // through.
        if (context == null || itemLayoutResId < 0 || dataSource == null) {
            throw new RuntimeException("context == null || itemLayoutResId < 0 || dataSource == null, please check your params");
        }
    }

    private ViewHolder2 obtainViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder2.get(context, convertView, parent, itemLayoutResId, position);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the list size yield null, so convert may receive a null item.
        if (position >= dataSource.size()) return null;
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = obtainViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getItemView();
    }

    /**
     * 提供此方法以供重用，在此方法中设置item各个view的显示数据
     *
     * @param viewHolder ViewHolder
     * @param item       与item对应的数据
     * @param position   position
     */
    public abstract void convert(ViewHolder2 viewHolder, T item, int position);

}
