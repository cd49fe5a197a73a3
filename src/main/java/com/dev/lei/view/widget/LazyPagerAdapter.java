/*
 * Base adapter that keeps created pages in a SparseArray until they are shown; subclasses build
 * pages in createItem and attach them in obtainItem.
 */
package com.dev.lei.view.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * desc   :延迟加载pager
 * 1.初始化不加载
 * 2.界面滑动到指定位置加载当前页的下一页（惰性加载）
 */

public abstract class LazyPagerAdapter<T> extends PagerAdapter {
    protected SparseArray<T> items = new SparseArray<>();
    private T primaryItem;

    public T getPrimaryItem() {
        return primaryItem;
    }

    public boolean hasItem(int position) {
        return this.items.get(position) != null;
    }

    /**
     * Whenever the pager marks a page as primary, obtainItem runs for it, so the current page is
     * obtained even if no drag triggered it.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.primaryItem = this.obtainItem(container, position);
    }

    protected abstract T obtainItem(ViewGroup container, int position);

    protected abstract T createItem(ViewGroup container, int position);
}
