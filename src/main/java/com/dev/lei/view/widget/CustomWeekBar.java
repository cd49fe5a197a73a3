/*
 * Builds the weekday header from seven equal-width TextViews, Sunday first. Each label takes one
 * share of the row.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;

/**
 * 日历上方的星期栏，周日开头，中文单字显示，周末用浅一些的颜色。
 */
public class CustomWeekBar extends WeekBar {

    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public CustomWeekBar(Context context) {
        super(context);
        for (int i = 0; i < NAMES.length; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            tv.setText(NAMES[i]);
            // Index 0 is Sunday and the last index is Saturday, so only those two get the weekend
            // colour.
            boolean weekend = i == 0 || i == NAMES.length - 1;
            tv.setTextColor(weekend ? 0xFF999999 : 0xFF333333);
            // Zero width with weight 1 splits the row into seven equal columns.
            addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
