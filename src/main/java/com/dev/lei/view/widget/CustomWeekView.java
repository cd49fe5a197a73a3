/*
 * Week-row counterpart of CustomMonthView, used when the calendar collapses to a single week. It
 * uses the same radius rule and paint choice. Because there is only one row, there is no y offset:
 * vertical positions come from the cell height and mTextBaseLine alone.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * 行车记录日历收起成一周时的周视图，画法与 CustomMonthView 相同。
 */
public class CustomWeekView extends WeekView {

    private int radius;

    public CustomWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Same formula as CustomMonthView, so the circles match when the calendar switches between
        // month and week.
        radius = Math.min(mItemWidth, mItemHeight) * 2 / 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, radius, mSelectedPaint);
        // Returning false keeps the library from drawing the scheme dot as well on the selected
        // day.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f + radius * 0.7f, radius / 6f, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        Paint paint;
        // Selected beats today, and today beats the in-month or out-of-month paint.
        if (isSelected) {
            paint = mSelectTextPaint;
        } else if (calendar.isCurrentDay()) {
            paint = mCurDayTextPaint;
        } else {
            paint = calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine, paint);
    }
}
