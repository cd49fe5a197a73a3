package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * Stand-in for haibin CalendarView's WeekBar (not served by any registry): the row of weekday
 * names above the month, Sunday first. Used as is it shows the short weekday names of the
 * locale; a subclass adds its own views and hears the selected day through onDateSelected.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        if (getClass() == WeekBar.class) {
            String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
            for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setText(names[i]);
                tv.setTextColor(0xFF333333);
                addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /**
     * 选中了某一天
     *
     * @param weekStart 一周的第一天，1 为周日
     */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /**
     * 一周的第一天，1 为周日
     */
    protected void onWeekStartChange(int weekStart) {
    }
}
