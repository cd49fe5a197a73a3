/*
 * Owns a dialog's content view, either inflated from a layout id or supplied directly, and sets
 * texts, images and click listeners on its children by id. Lookups go through a cache of weak
 * references keyed by view id. Repeated calls therefore skip findViewById while the views can
 * still be collected.
 */
package com.dev.lei.utils.CommonDialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class DialogViewHolder {

    private View contentView = null;
    private SparseArray<WeakReference<View>> views;
    private Context context;
    private int layoutId;

    public DialogViewHolder(Context context, int layoutId) {
        this.context = context;
        // Inflating with a null root creates the layout without attaching it to a parent.
        contentView = LayoutInflater.from(context).inflate(layoutId,null);
        views = new SparseArray<>();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns the cached view while its reference is still live, otherwise searches contentView
     * and caches any hit; a miss returns null and is not cached. The cast is unchecked, so
     * requesting the wrong view type fails with ClassCastException where the caller assigns the
     * result.
     */
    public <T extends View> T findView(int viewId) {
        WeakReference<View> viewWeakReference = views.get(viewId);
        View view = null;
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        }
        if (null == view) {
            view = contentView.findViewById(viewId);
            if (view != null) {
                views.put(viewId,new WeakReference<>(view));
            }
        }
        return (T)view;
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setImageResource(int id, Integer drawable) {
        ImageView view = findView(id);
        if (view != null) {
            view.setImageResource(drawable);
        }
    }

    public void setText(int id, CharSequence text) {
        TextView view = findView(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public DialogViewHolder() {
        views = new SparseArray<>();
    }
}
