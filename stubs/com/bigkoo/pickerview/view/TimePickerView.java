package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * Stand-in for PickerView's TimePickerView (not served by any registry): a picker Dialog with a
 * WheelView column for each of year, month, day, hour, minute and second that the type shows,
 * starting at the builder's date. Confirm reports the picked date to the OnTimeSelectListener;
 * fields whose column is hidden keep the starting date's value.
 */
public class TimePickerView extends BasePickerView {

    private final Calendar date;
    private final WheelView[] wheels = new WheelView[6];
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        date = (Calendar) (pickerOptions.date == null ? Calendar.getInstance() : pickerOptions.date).clone();
        String[] labels = {pickerOptions.labelYear, pickerOptions.labelMonth, pickerOptions.labelDay,
                pickerOptions.labelHours, pickerOptions.labelMinutes, pickerOptions.labelSeconds};
        for (int i = 0; i < 6; i++) {
            if (pickerOptions.type != null && i < pickerOptions.type.length && pickerOptions.type[i]) {
                wheels[i] = addColumn(labels[i]);
            }
        }
        setRange(0, pickerOptions.startYear, pickerOptions.endYear);
        setRange(1, 1, 12);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        updateDays();
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                final int field = i;
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(field));
            }
        }
    }

    private int min(int column) {
        return column == 0 ? mPickerOptions.startYear : (column == 1 || column == 2) ? 1 : 0;
    }

    private int valueOf(int column) {
        int v = date.get(FIELDS[column]);
        return column == 1 ? v + 1 : v;
    }

    private void setRange(int column, int from, int to) {
        if (wheels[column] != null) {
            wheels[column].setAdapter(new NumericWheelAdapter(from, to));
            wheels[column].setCurrentItem(valueOf(column) - from);
        }
    }

    /**
     * 日这一列的天数跟着年、月走，例如 2024 年 2 月是 29 天。
     */
    private void updateDays() {
        date.set(Calendar.DAY_OF_MONTH, Math.min(date.get(Calendar.DAY_OF_MONTH), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setRange(2, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void onWheelChanged(int column) {
        int value = wheels[column].getCurrentItem() + min(column);
        if (column == 0 || column == 1) {
            // 先把日放到 1 号，换月时不会滚进下个月
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(FIELDS[column], column == 1 ? value - 1 : value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            updateDays();
        } else {
            date.set(FIELDS[column], value);
        }
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(date.getTime(), submitView);
        }
    }
}
