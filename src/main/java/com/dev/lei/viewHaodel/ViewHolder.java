/*
 * Finds each child by id with findViewById once and keeps it per holder, so later binds of a
 * recycled row skip the tree search.
 */
package com.dev.lei.viewHaodel;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerCommonAdapter 的 ViewHolder，按 id 缓存找到的子 View。
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * A null result is stored too, but get returns null again, so that id is searched again next
     * time.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
