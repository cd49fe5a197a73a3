/*
 * Slide-to-unlock bar drawn by hand: a rounded track, centered status text and a circular thumb
 * whose center sits offset pixels right of its leftmost position. Touches that start on the thumb
 * drag it within 0 to maxOffset, and release or cancel calls setLock, which snaps offset to 0 when
 * locked or to maxOffset when unlocked. onSizeChanged reapplies that snap because maxOffset
 * depends on the width.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁条：锁住时滑块在左边，按住滑块拖到右端附近松手即解锁，不到就弹回左边。
 * setLock(true) 把它重新锁上（例如应用退到后台时）。
 */
public class ZLLockView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private boolean locked = true;
    private boolean dragging;
    /** 滑块圆心相对最左位置的偏移 */
    private float offset;
    private float downX;
    private float downOffset;

    public ZLLockView(Context context) {
        this(context, null);
    }

    public ZLLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZLLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(0xFFE5E5E5);
        thumbPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setLock(boolean lock) {
        locked = lock;
        dragging = false;
        offset = lock ? 0 : maxOffset();
        invalidate();
    }

    private float radius() {
        // Top padding serves as the gap between thumb and track on every side, so the radius
        // shrinks by it.
        return getHeight() / 2f - getPaddingTop();
    }

    private float maxOffset() {
        // Example: width 300, height 60, no side padding, top padding 5 gives radius 25 and
        // maxOffset 300 - 50 - 10 = 240; a view too narrow for the thumb gets 0.
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius() - 2 * getPaddingTop());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offset = locked ? 0 : maxOffset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        trackRect.set(getPaddingLeft(), 0, getWidth() - getPaddingRight(), h);
        canvas.drawRoundRect(trackRect, h / 2f, h / 2f, trackPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        String text = locked ? "滑动解锁" : "已解锁";
        canvas.drawText(text, getWidth() / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);

        float r = radius();
        // Left padding plus the top-padding gap plus the radius is the thumb center at offset 0.
        float cx = getPaddingLeft() + getPaddingTop() + r + offset;
        thumbPaint.setColor(locked ? 0xFFFF8A00 : 0xFF34CC97);
        canvas.drawCircle(cx, h / 2f, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 只有按在滑块上才开始拖动
                float cx = getPaddingLeft() + getPaddingTop() + radius() + offset;
                // The hit test is horizontal only: a press within one radius left or right of the
                // thumb center starts a drag.
                dragging = Math.abs(event.getX() - cx) <= radius();
                downX = event.getX();
                downOffset = offset;
                if (dragging && getParent() != null) {
                    // Stops a scrolling parent from taking the gesture while the thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a press off the thumb means this view gets no further events
                // of that gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the finger's distance from the press point, clamped to the track;
                    // downOffset 0 and a move of 100 px gives offset 100.
                    offset = Math.max(0, Math.min(maxOffset(), downOffset + event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Unlocks only at 80 percent of maxOffset or more; with maxOffset 240 that is
                    // offset 192, otherwise the thumb snaps back to the left.
                    setLock(offset < maxOffset() * 0.8f);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // performClick runs only on a real release, not on cancel.
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
