/*
 * Lets the user pick an hour, a minute and the weekdays for an engine alarm, then sends them to
 * the server as a new alarm or as an update of the alarm passed in. initView reads the car and the
 * optional alarm from the intent, looks up the wheels and the seven day boxes, and builds the
 * preset dialog. initData needs those views and fills them from the alarm or from the current
 * time, and initListener wires the boxes and the day text. Day boxes, preset dialog and summary
 * text stay in step through updateDayText and applyModel.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.contrarywind.view.WheelView;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.mode.bean.ClockVo;
import com.dev.lei.mode.bean.DayCheckBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.ClockUtil;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CommonListAdapter;
import com.dev.lei.view.adapter.ViewHolder2;
import com.dev.lei.view.widget.BottomListDialog;
import com.dev.lei.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetEngineAlarmActivity extends BaseActivity {

    private WheelView wvHour;
    private WheelView wvMinute;
    private LinearLayout llRepeat;
    private CheckBox cbDay0;
    private CheckBox cbDay1;
    private CheckBox cbDay2;
    private CheckBox cbDay3;
    private CheckBox cbDay4;
    private CheckBox cbDay5;
    private CheckBox cbDay6;
    private TextView tvDayDesc;

    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;
    private CommonListAdapter dayAdapter;
    private BottomListDialog dayPicker;

    /**
     * Alarm being edited, read from key_intent_2; it is null for a new alarm, and that makes
     * isEditMode false.
     */
    private ClockItem clockItem;
    private CarInfoBean carInfo;
    /**
     * Preset confirmed in the dialog; it is reset to null each time the dialog's buttons call
     * onDayPicked.
     */
    private DayCheckBean selectedDay;
    /**
     * Seven day boxes in index order: index 0 holds weekday code 7, and indexes 1 to 6 hold codes
     * 1 to 6.
     */
    private List<CheckBox> weekCheckBoxes = new ArrayList<>();
    /**
     * Three presets with models 1, 2 and 3, listed as rows in dayPicker; at most one is checked at
     * a time.
     */
    private List<DayCheckBean> dayBeans = new ArrayList<>();
    private boolean isEditMode;

    @Override
    protected void initData() {
        // Both wheel ranges start at 0, so a wheel index equals its hour or minute;
        // setCurrentItem(hour) below and getItem(getCurrentItem()) on submit rely on that.
        hourAdapter = new NumericWheelAdapter(0, 23);
        minuteAdapter = new NumericWheelAdapter(0, 59);
        wvHour.setAdapter(hourAdapter);
        wvMinute.setAdapter(minuteAdapter);

        // Defaults come from the current time. Example for the weekday formula below: on a
        // Wednesday DAY_OF_WEEK is 4, so (4 + 5) % 7 + 1 = 3; on a Sunday it is 1, giving 6 % 7 +
        // 1 = 7.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Calendar.DAY_OF_WEEK runs from Sunday 1 to Saturday 7, the weekday codes from Monday 1
        // to Sunday 7, so a new alarm starts with today's day ticked.
        String week = ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) + "";
        // Editing replaces the current time and day with the stored alarm's values.
        if (isEditMode) {
            hour = clockItem.getHour();
            minute = clockItem.getMinute();
            week = clockItem.getWeekday();
        }
        wvHour.setCurrentItem(hour);
        wvMinute.setCurrentItem(minute);
        // The weekday string is comma separated, so "1,3,7" ticks boxes 1, 3 and 0. Empty pieces
        // from a doubled or trailing comma are skipped, codes outside 1 to 7 are ignored, and a
        // non-numeric piece throws NumberFormatException.
        String[] weeks = week.split(",");
        if (weeks.length > 0) {
            for (String s : weeks) {
                if (s.isEmpty()) {
                    continue;
                }
                // days 1..6 map to the same box index, day 7 to the first box
                int i = Integer.parseInt(s);
                if (i > 0 && i < 7) {
                    weekCheckBoxes.get(i).setChecked(true);
                } else if (i == 7) {
                    weekCheckBoxes.get(0).setChecked(true);
                }
            }
        }
        // With a null view, a selection with no day ticked is shown as empty text instead of
        // forcing a box on.
        updateDayText(null);
    }

    @Override
    protected void initListener() {
        for (CheckBox weekCheckBox : weekCheckBoxes) {
            weekCheckBox.setOnClickListener(v -> updateDayText(v));
        }
        tvDayDesc.setOnClickListener(v -> onDescClick(v));
    }

    private void onDescClick(View v) {
        showDayPicker();
    }

    /**
     * Called by the dialog's buttons. Cancel clears the check on every preset row so the dialog
     * reopens blank; confirm applies the first checked row and stops, and does nothing if no row
     * is checked.
     */
    private void onDayPicked(boolean confirm) {
        selectedDay = null;
        for (DayCheckBean dayBean : dayBeans) {
            if (!confirm) {
                dayBean.setCheck(false);
            } else if (dayBean.isCheck()) {
                selectedDay = dayBean;
                applyModel();
                break;
            }
        }
    }

    /**
     * Rebuilds the day summary and the box backgrounds from the box states. With all seven ticked
     * it shows text_mt; with none ticked after a click it re-ticks the clicked box, so a tap
     * cannot leave the alarm without a day. A result equal to text_dx or text_sx is replaced by
     * its _desc label.
     */
    private void updateDayText(View v) {
        String strDay = "";
        boolean everyDay = true;
        for (CheckBox weekCheckBox : weekCheckBoxes) {
            if (weekCheckBox.isChecked()) {
                // Each ticked day adds the week prefix, the box text and a space; the trailing
                // space is trimmed below.
                strDay += (getString(R.string.week) + weekCheckBox.getText().toString()) + " ";
                weekCheckBox.setBackgroundResource(R.drawable.shape_time_start_text_bg_sel);
            } else {
                everyDay = false;
                weekCheckBox.setBackgroundResource(R.drawable.shape_time_start_text_bg_nor);
            }
        }
        if (everyDay) {
            strDay = getString(R.string.text_mt);
        } else if (strDay == "" && v != null) {
            CheckBox weekCheckBox = (CheckBox) v;
            strDay = getString(R.string.week) + weekCheckBox.getText().toString();
            weekCheckBox.setBackgroundResource(R.drawable.shape_time_start_text_bg_sel);
            weekCheckBox.setChecked(true);
        }
        strDay = strDay.trim();
        if (getString(R.string.text_dx).equals(strDay)) {
            strDay = getString(R.string.text_dx_desc);
        }
        if (getString(R.string.text_sx).equals(strDay)) {
            strDay = getString(R.string.text_sx_desc);
        }
        tvDayDesc.setText(strDay);
    }

    /**
     * Sends the adapter items at the wheel positions as strings, together with the weekday string
     * that ClockUtil builds from the boxes. On success the server message is shown and the screen
     * closes; on error the screen stays open.
     */
    private void submitNewAlarm() {
        ClockVo param = new ClockVo();
        param.setCarId(carInfo.getCarId());
        param.setHour(hourAdapter.getItem(wvHour.getCurrentItem()) + "");
        param.setMinute(minuteAdapter.getItem(wvMinute.getCurrentItem()) + "");
        param.setWeekday(ClockUtil.getModelString(weekCheckBoxes));
        LogUtils.e("param:" + param.toString());
        ApiClient.getInstance().addCarClock(param, new ResultCallback<List<ClockItem>>() {
            @Override
            public void onError(int code, String msg, Throwable e) {
            }

            @Override
            public void onSuccess(List<ClockItem> result, String msg) {
                ToastUtils.showShort(msg);
                finish();
            }
        });
    }

    /**
     * Model 1 ticks every box except index 0, model 2 ticks indexes 1 to 5, and model 3 ticks all
     * of them; any other model changes nothing. updateDayText then refreshes the summary, with
     * cbDay0 as the fallback box.
     */
    private void applyModel() {
        if (selectedDay == null) {
            return;
        }
        for (int i = 0; i < weekCheckBoxes.size(); i++) {
            if (selectedDay.getModel() == 1) {
                weekCheckBoxes.get(i).setChecked(i != 0);
            } else if (selectedDay.getModel() == 2) {
                if (i == 0 || i == 6) {
                    weekCheckBoxes.get(i).setChecked(false);
                } else {
                    weekCheckBoxes.get(i).setChecked(true);
                }
            } else if (selectedDay.getModel() == 3) {
                weekCheckBoxes.get(i).setChecked(true);
            }
        }
        updateDayText(cbDay0);
    }

    /**
     * The guard skips calling show on a dialog that is already on screen.
     */
    private void showDayPicker() {
        if (!dayPicker.isShowing()) {
            dayPicker.show();
        }
    }

    /**
     * key_intent always carries the car; key_intent_2 is added only when editing, and initView
     * reads both back under the same keys.
     */
    public static void start(CarInfoBean carInfo, ClockItem clockItem) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetEngineAlarmActivity.class);
        intent.putExtra("key_intent", carInfo);
        if (clockItem != null) {
            intent.putExtra("key_intent_2", clockItem);
        }
        ActivityUtils.startActivity(intent);
    }

    /**
     * Writes the chosen time, the days and the shown summary text, as the name, into the passed-in
     * alarm object, then sends it as an update.
     */
    private void submitUpdateAlarm() {
        clockItem.setHour((Integer) hourAdapter.getItem(wvHour.getCurrentItem()));
        clockItem.setMinute((Integer) minuteAdapter.getItem(wvMinute.getCurrentItem()));
        clockItem.setWeekday(ClockUtil.getModelString(weekCheckBoxes));
        clockItem.setName(tvDayDesc.getText().toString());
        ApiClient.getInstance().updateCarClock(clockItem, new ResultCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable e) {
            }

            @Override
            public void onSuccess(Object result, String msg) {
                ToastUtils.showShort(msg);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        clockItem = (ClockItem) getIntent().getSerializableExtra("key_intent_2");
        isEditMode = clockItem != null;

        TitleBar titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.engine_alarm), true, new TitleBar.ButtonAction(getString(R.string.confirm)) {
            @Override
            public void performAction(View v) {
                // The confirm button picks the request by isEditMode, so the same screen serves
                // both creating and editing.
                if (isEditMode) {
                    submitUpdateAlarm();
                } else {
                    submitNewAlarm();
                }
            }
        });
        wvHour = findView(R.id.wv_hour);
        wvMinute = findView(R.id.wv_minute);
        llRepeat = findView(R.id.ll_repeat);
        tvDayDesc = findView(R.id.tv_day_desc);
        cbDay0 = findView(R.id.cb_0);
        cbDay1 = findView(R.id.cb_1);
        cbDay2 = findView(R.id.cb_2);
        cbDay3 = findView(R.id.cb_3);
        cbDay4 = findView(R.id.cb_4);
        cbDay5 = findView(R.id.cb_5);
        cbDay6 = findView(R.id.cb_6);
        // The order of these adds fixes the box indexes that the weekday parsing in initData and
        // applyModel depend on.
        weekCheckBoxes.add(cbDay0);
        weekCheckBoxes.add(cbDay1);
        weekCheckBoxes.add(cbDay2);
        weekCheckBoxes.add(cbDay3);
        weekCheckBoxes.add(cbDay4);
        weekCheckBoxes.add(cbDay5);
        weekCheckBoxes.add(cbDay6);
        // Models 1 to 3 here are the values that applyModel switches on.
        dayBeans.add(new DayCheckBean(1, getString(R.string.text_dx_desc)));
        dayBeans.add(new DayCheckBean(2, getString(R.string.text_sx_desc)));
        dayBeans.add(new DayCheckBean(3, getString(R.string.text_mt)));

        wvHour.setTextSize(30f);
        wvMinute.setTextSize(30f);
        wvHour.setTextColorCenter(getResources().getColor(R.color.time_start_min_sel));
        wvMinute.setTextColorCenter(getResources().getColor(R.color.time_start_min_sel));
        wvHour.setTextColorOut(getResources().getColor(R.color.time_start_min_nor));
        wvMinute.setTextColorOut(getResources().getColor(R.color.time_start_min_nor));

        dayAdapter = new CommonListAdapter<DayCheckBean>(this, dayBeans, R.layout.item_time_start_model) {
            @Override
            public void convert(ViewHolder2 holder, DayCheckBean o, int index) {
                TextView tvTime = holder.findView(R.id.tv_time);
                TextView tvCheck = holder.findView(R.id.tv_check);
                tvTime.setText(o.getTitle());
                tvCheck.setSelected(o.isCheck());
                // Tapping a row checks only that row and redraws the list; the choice takes effect
                // only when the dialog is confirmed.
                holder.getItemView().setOnClickListener(v -> selectDay(o, v));
            }

            private void selectDay(DayCheckBean o, View v) {
                for (int i = 0; i < dayBeans.size(); i++) {
                    dayBeans.get(i).setCheck(false);
                }
                o.setCheck(true);
                notifyDataSetChanged();
            }
        };
        dayPicker = new BottomListDialog(this, dayAdapter);
        // The callback receives whether the user confirmed and passes it to onDayPicked.
        dayPicker.showConfirmButtons(confirmed -> onDayPicked(confirmed));
        dayPicker.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_engine_alarm;
    }

}
