package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for PickerView's PickerOptions (not served by any registry): the settings a builder
 * collects and hands to the picker it builds.
 */
public class PickerOptions {

    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentTitle = "";
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public boolean cancelable = true;

    // 选项选择器每列后面的文字
    public String label1;
    public String label2;
    public String label3;

    // 时间选择器：显示哪些列（年月日时分秒）、每列后面的文字、初始日期
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String labelYear = "年";
    public String labelMonth = "月";
    public String labelDay = "日";
    public String labelHours = "时";
    public String labelMinutes = "分";
    public String labelSeconds = "秒";
    public Calendar date;
    public int startYear = 1900;
    public int endYear = 2100;

    /**
     * Takes the context, unlike PickerView's PickerOptions, whose constructor takes the picker
     * type and gets its context from the builder.
     */
    public PickerOptions(Context context) {
        this.context = context;
    }
}
