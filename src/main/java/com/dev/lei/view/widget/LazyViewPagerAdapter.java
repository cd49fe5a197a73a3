/*
 * View-based lazy adapter: instantiateItem only creates and stores a page, and obtainItem later
 * adds it to the pager, where it is found again by a position tag such as "Attach #3 to
 * ViewPager".
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * desc   :惰性加载pager的适配器
 */


public abstract class LazyViewPagerAdapter extends LazyPagerAdapter<View> {

    private String tagFor(int position) {
        return String.format("Attach #%d to ViewPager", Integer.valueOf(position));
    }

    /**
     * Pages are not removed here, so every attached view stays in the container once added.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //此方法不移除视图
    }

    @Override
    public View obtainItem(ViewGroup container, int position) {
        // A tag hit means the page is already attached, so repeat calls return it without adding
        // it twice.
        View view = container.findViewWithTag(tagFor(position));
        if (view == null) {
            view = items.get(position);
            view.setTag(tagFor(position));
            container.addView(view);
            items.remove(position);  //惰性控件加载完移除该控件
        }
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = createItem(container, position);
        items.put(position, item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
