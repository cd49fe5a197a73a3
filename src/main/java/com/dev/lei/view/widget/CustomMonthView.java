/*
 * Month view for the haibin CalendarView. The selected day is drawn as a filled circle, scheme
 * marks as a small dot below the date, and day numbers with a paint chosen by state. onPreviewHook
 * recomputes the radius from the cell size, and both the circle and the dot use it.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 行车记录日历的月视图：选中的日期画实心圆，今天用醒目的颜色，不属于本月的日期变浅。
 */
public class CustomMonthView extends MonthView {

    private int radius;

    public CustomMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Two fifths of the shorter cell side, in integer math: a 100x80 cell gives 80 * 2 / 5 =
        // 32.
        radius = Math.min(mItemWidth, mItemHeight) * 2 / 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius, mSelectedPaint);
        // Returning false tells the library not to draw the scheme as well on the selected day.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // 标记画成日期下方的小圆点
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f + radius * 0.7f, radius / 6f, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint;
        // Selected beats today, and today beats the in-month or out-of-month paint.
        if (isSelected) {
            paint = mSelectTextPaint;
        } else if (calendar.isCurrentDay()) {
            paint = mCurDayTextPaint;
        } else {
            paint = calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
    }
}
