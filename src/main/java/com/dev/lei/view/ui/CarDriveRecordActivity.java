/*
 * Shows the current car's driving statistics one day at a time, for one month, in a horizontal day
 * strip with a list of that day's trip records below it. The chosen date lives in year, month and
 * day, and loadMonthStatistics fetches day totals for that whole month. It then selects the
 * matching day, which fills the header figures and loads that day's records. The calendar pop-up
 * changes the date: a day in the loaded month is only reselected, while another month is fetched
 * again. The loading indicator goes on when the month fetch starts and off when records arrive,
 * when any fetch fails, or when the chosen date is not in the strip.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarDayStatistics;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CalendarPop;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.DaysAdapter;
import com.dev.lei.view.adapter.RecordItemAdapter;
import com.dev.lei.view.widget.IconView;
import com.dev.lei.view.widget.TitleBar;
import com.haibin.calendarview.Calendar;

import java.util.Date;
import java.util.List;

public class CarDriveRecordActivity extends BaseActivity {

    private TitleBar titleBar;

    private RecyclerView daysRecycler;

    private DaysAdapter daysAdapter;
    private RecordItemAdapter recordAdapter;

    private IconView driveTimeView;
    private IconView mileageView;
    private IconView avgSpeedView;
    private IconView maxSpeedView;


    private LinearLayoutManager daysLayoutManager;

    private CalendarPop calendarPop;

    /**
     * Filled in initData from the car AppDataManager holds as current; every request is sent for
     * this id.
     */
    private String carId = "";

    /**
     * year, month and day hold the selected date; month is zero-based like java.util.Calendar, so
     * March is stored as 2.
     */
    private int year;
    private int month;
    private int day;


    /**
     * Runs on a tap in the strip and is also called directly by selectCurrentDay, so both paths go
     * through selectDay.
     */
    private final DaysAdapter.OnDayClickListener daysListener = (carDayStatistics) -> {
        selectDay(carDayStatistics);
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_drive_record;
    }

    @Override
    protected void initData() {
        carId = AppDataManager.getInstance().getCurrentCar().getCarId();

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        year = calendar.get(java.util.Calendar.YEAR);
        month = calendar.get(java.util.Calendar.MONTH);
        // The fields start at today, so the first load covers the current month and selects today.
        day = calendar.get(java.util.Calendar.DATE);


        loadMonthStatistics();

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);

        // Puts a calendar icon in the title bar that opens the date pop-up.
        TitleBar.TitleBarAction titleBarAction=new TitleBar.TitleBarAction(R.drawable.icon_calendar,(int) getResources().getDimension(R.dimen.w70)) {
            @Override
            public void onClick(View v) {
                showCalendar();
            }

            @Override
            public int getMargin() {
                return (int) getResources().getDimension(R.dimen.w32);
            }
        };

        TitleBarUtil.setTitleBar(titleBar,getString(R.string.driver_record),true,titleBarAction);

        daysRecycler = findViewById(R.id.rv_days);
        RecyclerView recordRecycler = findViewById(R.id.rv_record_list);

        daysLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        daysRecycler.setLayoutManager(daysLayoutManager);

        daysAdapter = new DaysAdapter();
        daysRecycler.setAdapter(daysAdapter);


        recordRecycler.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecordItemAdapter();
        recordRecycler.setAdapter(recordAdapter);
        addItemDecoration(recordRecycler, 10);

        // The header lives inside the record list, so the four day totals scroll with the records.
        View headView = View.inflate(this, R.layout.header_drive_record, null);

        driveTimeView = headView.findViewById(R.id.iv_drive_time);
        mileageView = headView.findViewById(R.id.iv_drive_mileage);
        avgSpeedView = headView.findViewById(R.id.iv_drive_avg);
        maxSpeedView = headView.findViewById(R.id.iv_drive_max);

        recordAdapter.addHeaderView(headView);

    }

    @Override
    protected void initListener() {

        daysAdapter.setOnDayClickListener(daysListener);
    }

    public static void start() {
        Activity activity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(activity, CarDriveRecordActivity.class);
        ActivityUtils.startActivity(intent);
    }

    private void showCalendar() {
        // The pop-up is built once and reused; onDestroy dismisses and drops it.
        if (calendarPop == null) {

            calendarPop = new CalendarPop(this);

            calendarPop.setOnDateSelectListener(calendar -> onCalendarSelected(calendar));
        }

        // The pop-up takes a one-based month, so month 2 (March) is passed as 3.
        calendarPop.show(titleBar, year, month + 1, day);

    }

    private void onCalendarSelected(Calendar calendar) {

        int clickYear = calendar.getYear();
        // The pop-up reports a one-based month; subtracting 1 matches the field, e.g. 3 becomes 2.
        int clickMonth = calendar.getMonth() -1;
        int clickDay = calendar.getDay();

        // Same year and month means the strip already holds this month, so only the day is
        // reselected, with no new request.
        if (this.year == clickYear && this.month == clickMonth) {
            this.day = clickDay;
            selectCurrentDay();

        } else {

            year = clickYear;
            month = clickMonth;
            day = clickDay;

            loadMonthStatistics();
        }

        calendarPop.dismiss();

    }

    private void loadMonthStatistics() {

        // The Date constructor counts years from 1900 and takes a zero-based month, so year 2023
        // and month 2 give 1 March 2023 at 00:00:00.
        String startDate = TimeUtils.getFormatDate(new Date(year - 1900, month, 1, 0, 0, 0));

        // The helper is given the one-based month, matching the month + 1 passed here.
        int maxDays = TimeUtils.getDaysByYearMonth(year, month + 1);

        // The range ends on the month's last day at 23:59:59, so the whole final day is included.
        String endDate = TimeUtils.getFormatDate(new Date(year - 1900, month, maxDays, 23, 59, 59));

        LogUtils.e("时间:" + startDate + " - " + endDate);


        showLoading(true);

        ApiClient.getInstance().getCarDayStats(carId, startDate, endDate, new ResultCallback<List<CarDayStatistics>>() {
            @Override
            public void onSuccess(List<CarDayStatistics> data, String message) {

                // Replaces the strip with the returned days; the loading indicator stays on until
                // selectCurrentDay hides it or the record load ends.
                daysAdapter.setNewInstance(data);

                selectCurrentDay();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // On failure the strip keeps its old days; only the indicator is cleared.
                showLoading(false);
            }
        });

    }

    /**
     * Checks the entry whose date equals the tapped one and unchecks the rest, then centers it,
     * fills the header and loads its records. index starts at 0, so the first entry is used when
     * no date matches.
     */
    private void selectDay(CarDayStatistics dayStatistics) {

        List<CarDayStatistics> dataList = daysAdapter.getData();

        int index = 0;

        for (int i = 0; i < dataList.size(); i++) {
            CarDayStatistics oItem = dataList.get(i);

            if (dayStatistics.getDate().equals(oItem.getDate())) {
                oItem.set_check(true);

                index = i;
            } else {
                oItem.set_check(false);
            }
        }
        daysAdapter.notifyDataSetChanged();

        smoothMoveCenter(index);

        showDayStats(dataList.get(index));

        loadDayRecords(dataList.get(index));

    }

    private void selectCurrentDay() {

        boolean isSuccess = false;

        // Pads month and day to two digits, so month field 2 and day 7 become "03" and "07".
        String mont = (this.month + 1) > 9 ? (this.month + 1) + "" : "0" + (this.month + 1);

        String day = this.day > 9 ? this.day + "" : "0" + this.day;


        // Gives a year-month-day string, such as 2023-03-07, that is compared with each entry's
        // date text.
        String currentDate = this.year + "-" + mont+ "-" + day;

        List<CarDayStatistics> data = daysAdapter.getData();

        for (int i = 0; i < data.size(); i++) {
            CarDayStatistics oItem = data.get(i);

            if (currentDate.equals(oItem.getDate())) {
                daysListener.onDayClick(oItem);
                isSuccess = true;
                break;
            }
        }
        // With no match no record load starts, so the indicator set by loadMonthStatistics is
        // cleared here.
        if (!isSuccess) {
            showLoading(false);
        }
    }

    private void loadDayRecords(CarDayStatistics dayStatistics) {

        showLoading(true);

        ApiClient.getInstance().getDriveRecords(carId, dayStatistics.getDate(), new ResultCallback<List<DriveRecordBean>>() {
            @Override
            public void onSuccess(List<DriveRecordBean> data, String message) {

                // The list shows exactly what came back for this date; the header view stays.
                recordAdapter.setNewInstance(data);

                showLoading(false);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                showLoading(false);
            }
        });
    }

    private void showDayStats(CarDayStatistics dayStatistics) {

        // Converts seconds to minutes and then cuts to whole minutes: 5430 seconds gives 90.5,
        // then 90, shown as hour "1" and minute "30".
        double totalMinute = dayStatistics.getTotalSecond() / 60.0;

        int totalMinute2 = (int) totalMinute;

        String hour = "" + totalMinute2 / 60;
        String minute = "" + totalMinute2 % 60;

        String s = getString(R.string.drive_time_text, hour, minute);

        driveTimeView.setData(s);
        mileageView.setData(dayStatistics.getTotalMileage() + " km");
        avgSpeedView.setData(dayStatistics.getAvgSpeed() + " km/h");
        maxSpeedView.setData(dayStatistics.getMaxSpeed() + " km/h");

    }

    public void smoothMoveCenter(int position) {
        LogUtils.e("smoothMoveCenter");

        // Jumps first so the item gets laid out, then centers it half a second later, once
        // findViewByPosition can find its view.
        daysLayoutManager.scrollToPosition(position);

        daysRecycler.postDelayed(() -> scrollToChild(position), 500);
    }

    private void scrollToChild(int position) {
        View view = daysLayoutManager.findViewByPosition(position);


        if (view != null) {
            // right is how far the item must move right to sit centered in the recycler, and
            // scrolling by -right moves it there. With width 1080, x 300 and item width 200, right is
            // 140, and the item ends at x 440.
            int right = (daysRecycler.getMeasuredWidth() - view.getMeasuredWidth()) / 2 - (int) view.getX();
            daysRecycler.smoothScrollBy(-right, 0);

        } else {
            // The item had no view yet, so it is not centered.
            LogUtils.e("remove: child is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the pop-up so it is not left showing after the activity is gone.
        if (calendarPop != null) {
            calendarPop.dismiss();
            calendarPop = null;
        }
    }
}
