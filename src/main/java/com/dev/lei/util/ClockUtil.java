/*
 * Converts between check boxes, comma-separated day numbers 1 to 7, and localized day names from
 * resources.
 */
package com.dev.lei.util;

import android.widget.CheckBox;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

import java.util.List;

public class ClockUtil {

    /**
     * Each token "1" to "7" appends week_day[token-1] and a space; any other token is skipped. For
     * example, "1,3" gives week[0] + " " + week[2]. Null or empty input gives an empty string.
     */
    public static String getClockDesc(String repeat) {
        String res = "";
        String[] week = Utils.getApp().getResources().getStringArray(R.array.week_day);
        if (!StringUtils.isEmpty(repeat)) {
            String[] weekday = repeat.split(",");
            for (String s : weekday) {
                switch (s) {
                    case "1":
                        res = res + week[0] + " ";
                        break;
                    case "2":
                        res = res + week[1] + " ";
                        break;
                    case "3":
                        res = res + week[2] + " ";
                        break;
                    case "4":
                        res = res + week[3] + " ";
                        break;
                    case "5":
                        res = res + week[4] + " ";
                        break;
                    case "6":
                        res = res + week[5] + " ";
                        break;
                    case "7":
                        res = res + week[6] + " ";
                        break;
                }
            }
        }
        // Trimming drops the trailing space so the whole string can be compared exactly with
        // text_dx and text_sx. On a match, the matching _desc text is returned instead.
        String a = res.trim();
        if (Utils.getApp().getString(R.string.text_dx).equals(a))
            a = Utils.getApp().getString(R.string.text_dx_desc);
        if (Utils.getApp().getString(R.string.text_sx).equals(a))
            a = Utils.getApp().getString(R.string.text_sx_desc);
        return a;
    }

    /**
     * Box i maps to day number i, except box 0, which maps to 7. For example, with boxes 0 and 2
     * checked the result is "7,2", in list order. With no box checked the result is an empty
     * string.
     */
    public static String getModelString(List<CheckBox> list) {
        String model = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                if (i == 0) {
                    model += 7 + ",";
                } else {
                    model += i + ",";
                }
            }
        }
        // Removes the comma left after the last appended day.
        if (model.endsWith(",")) {
            model = model.substring(0, model.length() - 1);
        }
        return model;
    }
}
