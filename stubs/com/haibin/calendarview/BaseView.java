package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Stand-in for haibin CalendarView's BaseView (not served by any registry): what the month and
 * week views share: the paints subclasses draw with, the size of one day cell, the days shown and
 * the CalendarView they belong to.
 */
public abstract class BaseView extends View {

    CalendarView mCalendarView;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemePaint = new Paint();

    /** 显示的日期，月视图 42 天，周视图 7 天 */
    protected List<Calendar> mItems;
    protected int mItemWidth;
    protected int mItemHeight;
    /** 文字基线距格子顶部的距离 */
    protected float mTextBaseLine;

    public BaseView(Context context) {
        super(context);
        float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        // These text colours and the 16sp size are fixed, as are the fill colours of
        // mSelectedPaint and mSchemePaint below. In the library, BaseView takes them from the
        // CalendarView's layout attributes (such as current_month_text_color) through its
        // delegate, so setting those attributes in a layout has no effect on this stub.
        initTextPaint(mCurMonthTextPaint, 0xFF111111, textSize);
        initTextPaint(mOtherMonthTextPaint, 0xFFE1E1E1, textSize);
        initTextPaint(mCurDayTextPaint, 0xFFFF0000, textSize);
        initTextPaint(mSelectTextPaint, 0xFFFFFFFF, textSize);
        initTextPaint(mSchemeTextPaint, 0xFF111111, textSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF3F51B5);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFFFF9800);
    }

    private static void initTextPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /**
     * 每次绘制前、格子尺寸算好之后调用，子类可在此按 mItemWidth / mItemHeight 准备尺寸。
     */
    protected void onPreviewHook() {
    }

    /**
     * 按格子大小算出格子尺寸和文字基线。
     */
    void measureItems(int columns, int rows) {
        mItemWidth = getWidth() / columns;
        mItemHeight = rows > 0 ? getHeight() / rows : 0;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    boolean isSelected(Calendar calendar) {
        return mCalendarView != null && calendar.equals(mCalendarView.getSelectedCalendar());
    }
}
