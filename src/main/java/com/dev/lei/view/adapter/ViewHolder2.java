/*
 * Row holder that inflates an item layout once, stores itself in the root view's tag and caches
 * child views looked up by id. get reuses the holder found in a recycled view's tag, so any
 * convertView passed in must have been produced by this class.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder2, 可用于重写缓存的ViewHolder
 */
public class ViewHolder2 {
    private final SparseArray<View> views;
    private View itemView;

    private ViewHolder2(Context context, ViewGroup parent, int layoutResId, int position) {
        this.views = new SparseArray<>();
        // Passing the parent with attach false gives the row the parent's layout params but leaves
        // attaching to the list.
        itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        itemView.setTag(this);
    }

    public static ViewHolder2 get(Context context, View convertView, ViewGroup parent, int layoutResId, int position) {
        if (convertView == null) {
            return new ViewHolder2(context, parent, layoutResId, position);
        }
        return (ViewHolder2) convertView.getTag();
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int id) {
        View childView = views.get(id);
        if (childView == null) {
            childView = itemView.findViewById(id);
            views.put(id, childView);
        }
        return (T) childView;
    }

}
