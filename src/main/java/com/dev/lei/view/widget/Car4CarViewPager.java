/*
 * Stops an outer LazyViewPager from paging while a finger is on this pager: touch-down turns the
 * parent's scrolling off, and up or cancel turns it back on. Without a parent set, it behaves like
 * a plain ViewPager.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页里左右滑动看车辆图片的 ViewPager。它放在首页的 LazyViewPager 里面，
 * 手指按在它上面时外层不能翻页，抬起或取消后恢复，免得滑车辆图片时把整页翻走。
 */
public class Car4CarViewPager extends ViewPager {

    private LazyViewPager parentPager;

    public Car4CarViewPager(Context context) {
        super(context);
    }

    public Car4CarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 可以为 null（外层还没有设进来时）。
     */
    public void setParentPager(LazyViewPager parentPager) {
        this.parentPager = parentPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs in dispatchTouchEvent, before this pager handles the event, so the parent is locked
        // from the first down event of every gesture.
        if (parentPager != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    parentPager.setCanScroll(false);
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL is handled too, so the parent is unlocked even when the gesture is taken
                // away; otherwise the outer pager could stay locked.
                case MotionEvent.ACTION_CANCEL:
                    parentPager.setCanScroll(true);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
