package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for haibin CalendarView's MonthView (not served by any registry): the base of a month
 * page. It lays the 42 days (six weeks from the Sunday before the 1st) in a 7 x 6 grid, calls the
 * subclass's onDrawSelected for the selected day and onDrawText for every day, and hands a tapped
 * day to its CalendarView.
 */
public abstract class MonthView extends BaseView {

    protected int mYear;
    protected int mMonth;

    public MonthView(Context context) {
        super(context);
    }

    void setup(CalendarView calendarView, int year, int month) {
        mCalendarView = calendarView;
        mYear = year;
        mMonth = month;
        mItems = calendarView.monthDays(year, month);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null) {
            return;
        }
        measureItems(7, 6);
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isSelected(calendar);
            if (selected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, false, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems == null || mItemWidth == 0 || mItemHeight == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = Math.min(6, Math.max(0, (int) (event.getX() / mItemWidth)));
            int row = Math.min(5, Math.max(0, (int) (event.getY() / mItemHeight)));
            mCalendarView.onDayClick(mItems.get(row * 7 + column));
            performClick();
        }
        return true;
    }

    /**
     * 绘制选中的日期背景
     *
     * @return 为 true 时还会绘制标记（这里没有标记数据，不影响绘制）
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /**
     * 绘制标记的日期，这里没有标记数据，不会被调用
     */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /**
     * 绘制日期文字
     */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
