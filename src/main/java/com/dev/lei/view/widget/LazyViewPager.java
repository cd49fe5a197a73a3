/*
 * ViewPager that attaches pending pages of a LazyPagerAdapter only once a drag has revealed enough
 * of them, and that can block all swiping. setAdapter records the adapter when it is lazy, and
 * onPageScrolled compares the scroll fraction with initLazyItemOffset to decide when to call
 * obtainItem.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dev.lei.R;

/**
 * desc   :惰性加载ViewPager
 */


public class LazyViewPager extends ViewPager {
    private static final float DEFAULT_INIT_OFFSET = 0.5F;
    private LazyPagerAdapter lazyAdapter;
    /**
     * Fraction of a neighbouring page that must be visible before it is loaded.
     */
    private float initLazyItemOffset;
    private boolean scrollEnabled;

    public LazyViewPager(Context context) {
        super(context);
        this.initLazyItemOffset = DEFAULT_INIT_OFFSET;
        this.scrollEnabled = true;
    }

    @Override
    protected boolean canScroll(View view, boolean checkView, int dx, int x, int y) {
        // When swiping is off, reporting that children can scroll makes the pager leave the drag
        // to them instead of paging.
        return !this.scrollEnabled ? true : super.canScroll(view, checkView, dx, x, y);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return this.scrollEnabled ? super.onInterceptHoverEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (this.lazyAdapter != null) {
            // A current page equal to position means the drag moves forward: with the default 0.5,
            // an offset of 0.6 loads position + 1 if it is still pending.
            if (this.getCurrentItem() == position) {
                int nextPosition = position + 1;
                if (offset >= this.initLazyItemOffset && this.lazyAdapter.hasItem(nextPosition)) {
                    // startUpdate and finishUpdate bracket obtainItem, as the adapter contract
                    // expects when pages change.
                    this.lazyAdapter.startUpdate(this);
                    this.lazyAdapter.obtainItem(this, nextPosition);
                    this.lazyAdapter.finishUpdate(this);
                }
            } else if (this.getCurrentItem() > position && 1.0F - offset >= this.initLazyItemOffset && this.lazyAdapter.hasItem(position)) {
                this.lazyAdapter.startUpdate(this);
                this.lazyAdapter.obtainItem(this, position);
                this.lazyAdapter.finishUpdate(this);
            }
        }

        super.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.scrollEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.lazyAdapter = adapter != null && adapter instanceof LazyPagerAdapter ? (LazyPagerAdapter) adapter : null;
    }

    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }

    public void setInitLazyItemOffset(float offset) {
        // Out-of-range values such as 0 or 1.5 are ignored, keeping the previous offset.
        if (offset > 0.0F && offset <= 1.0F) {
            this.initLazyItemOffset = offset;
        }

    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLazyItemOffset = DEFAULT_INIT_OFFSET;
        this.scrollEnabled = true;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LazyViewPager);
        // The XML value goes through the same range check, so an invalid attribute falls back to
        // 0.5; the one-argument constructor reads no attributes.
        this.setInitLazyItemOffset(ta.getFloat(0, DEFAULT_INIT_OFFSET));
        ta.recycle();
    }
}
