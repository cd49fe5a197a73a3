package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for haibin CalendarView (com.haibin:calendarview, not served by any registry): a week
 * bar above an androidx ViewPager with one month per page, from the start to the end of the range.
 * The month pages and the week bar are made from the classes given to setMonthView / setWeekBar.
 * A tap on a day in range selects it and reports onCalendarSelect(day, true); a day out of range
 * reports onCalendarOutOfRange. scrollToCalendar turns to a day's month and selects it, reporting
 * onCalendarSelect(day, false). Turning the page reports onMonthChange(year, month). The layout
 * attribute calendar_height sets the height of one week row (default 56dp).
 */
public class CalendarView extends LinearLayout {

    private final ViewPager monthPager;
    private WeekBar weekBar;
    private Class<?> monthViewClass;
    private Class<?> weekViewClass;
    private int minYear = 1971;
    private int minMonth = 1;
    private int minDay = 1;
    private int maxYear = 2055;
    private int maxMonth = 12;
    private int maxDay = 31;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private final int weekBarHeight;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int rowHeight = (int) (56 * density);
        weekBarHeight = (int) (40 * density);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Only calendar_height is read here; every other layout attribute is ignored. The
                // library also reads attributes such as month_view, week_bar_view, min_year and
                // max_year. In this stub the month view, week bar and range change only through
                // setMonthView, setWeekBar and setRange.
                if ("calendar_height".equals(attrs.getAttributeName(i)) && attrs.getAttributeNameResource(i) != 0) {
                    TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrs.getAttributeNameResource(i)});
                    rowHeight = a.getDimensionPixelSize(0, rowHeight);
                    a.recycle();
                }
            }
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        selected = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));

        setWeekBar(WeekBar.class);
        monthPager = new ViewPager(context);
        monthPager.setId(View.generateViewId());
        addView(monthPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * 6));
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthChangeListener != null) {
                    int months = minYear * 12 + minMonth - 1 + position;
                    monthChangeListener.onMonthChange(months / 12, months % 12 + 1);
                }
            }
        });
        resetPager();
    }

    public void setWeekBar(Class<?> cls) {
        WeekBar bar = (WeekBar) newView(cls);
        if (weekBar != null) {
            removeView(weekBar);
        }
        weekBar = bar;
        addView(weekBar, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, weekBarHeight));
        // The week always starts on Sunday (1) in this stub. The library passes its configured
        // week start here, which can be set by the week_start attribute or by calls such as
        // setWeekStarWithMon.
        weekBar.onWeekStartChange(1);
    }

    public void setMonthView(Class<?> cls) {
        monthViewClass = cls;
        resetPager();
    }

    /**
     * 只记下周视图的类：这里只显示月视图（周视图属于 CalendarLayout 收起时的样子）。
     */
    public void setWeekView(Class<?> cls) {
        weekViewClass = cls;
    }

    /**
     * 设置可选范围，月份从 1 开始，两端都包含。
     */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        this.minYear = minYear;
        this.minMonth = minYearMonth;
        this.minDay = minYearDay;
        this.maxYear = maxYear;
        this.maxMonth = maxYearMonth;
        this.maxDay = maxYearDay;
        resetPager();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /**
     * 翻到这一天所在的月并选中它，范围外的日期不处理。
     */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = day(year, month, day);
        if (!isInRange(calendar)) {
            return;
        }
        select(calendar, false);
    }

    Calendar getSelectedCalendar() {
        return selected;
    }

    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        monthPager.setCurrentItem(monthIndex(selected.getYear(), selected.getMonth()), !isClick);
        for (int i = 0; i < monthPager.getChildCount(); i++) {
            monthPager.getChildAt(i).invalidate();
        }
        // The week start is fixed at 1 here too, matching the Sunday-first grid built by
        // monthDays. The library passes its configured week start instead.
        weekBar.onDateSelected(selected, 1, isClick);
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private boolean isInRange(Calendar calendar) {
        int value = calendar.toInt();
        return value >= minYear * 10000 + minMonth * 100 + minDay && value <= maxYear * 10000 + maxMonth * 100 + maxDay;
    }

    private int monthIndex(int year, int month) {
        return (year * 12 + month) - (minYear * 12 + minMonth);
    }

    private int monthCount() {
        return Math.max(0, monthIndex(maxYear, maxMonth) + 1);
    }

    private void resetPager() {
        if (monthPager == null) {
            return;
        }
        monthPager.setAdapter(new MonthPagerAdapter());
        int index = monthIndex(selected.getYear(), selected.getMonth());
        monthPager.setCurrentItem(Math.max(0, Math.min(index, monthCount() - 1)), false);
    }

    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        return calendar;
    }

    /**
     * 一个月页面上的 42 天：从 1 号之前的那个周日起连续六周。
     */
    List<Calendar> monthDays(int year, int month) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            Calendar item = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            item.setCurrentMonth(item.getYear() == year && item.getMonth() == month);
            item.setCurrentDay(item.equals(today));
            days.add(item);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private View newView(Class<?> cls) {
        try {
            return (View) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
    }

    private class MonthPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return monthCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MonthView view = monthViewClass != null ? (MonthView) newView(monthViewClass) : new DefaultMonthView(getContext());
            int months = minYear * 12 + minMonth - 1 + position;
            view.setup(CalendarView.this, months / 12, months % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 没有设置月视图时用的样子：选中的日期画实心圆，其余只画数字。
     */
    private static class DefaultMonthView extends MonthView {

        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return false;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
