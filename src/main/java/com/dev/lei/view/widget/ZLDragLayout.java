/*
 * Container that shows or hides all its children on a vertical drag: onInterceptTouchEvent takes
 * over a gesture once it moves vertically past touchSlop, and onTouchEvent sets the state from the
 * drag direction on release. setState shows or hides every child and calls the listener only when
 * the state actually changes.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可上下拖动展开、收起的容器：向上拖展开（显示里面的内容），向下拖收起（内容隐藏）。
 * 状态 true 为展开。拖动或 setState 改变状态时通知 OnStateChangeListener。
 */
public class ZLDragLayout extends FrameLayout {

    public interface OnStateChangeListener {
        void onStateChange(boolean isShow);
    }

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean isShow = true;
    private OnStateChangeListener stateChangeListener;

    public ZLDragLayout(Context context) {
        this(context, null);
    }

    public ZLDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZLDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setState(boolean isShow) {
        // Returning early on an unchanged state keeps the listener from firing for repeated calls.
        if (this.isShow == isShow) {
            return;
        }
        this.isShow = isShow;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(isShow);
        }
    }

    public boolean getState() {
        return isShow;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子控件照常接收点击，只有竖直方向拖过 touchSlop 才由这里接管
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance counts; horizontal movement never triggers interception.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent and the child receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true on down claims touches that land where no child consumes them, so
                // a drag there is still seen.
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // Example with touchSlop 8: down at y 200 and up at y 150 gives dy -50, an
                    // upward drag, so the children are shown; up at y 205 changes nothing.
                    setState(dy < 0);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
