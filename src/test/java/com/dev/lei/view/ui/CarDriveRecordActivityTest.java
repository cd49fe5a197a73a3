/*
 * Tests the driving-record screens against trips stored in ApiStore. The first test adds a trip
 * for today and checks that it appears under a day-statistics header whose mileage matches the
 * trip's. It then opens the trip, checks that the map draws the track with start and end markers,
 * and plays the track back. The second test checks that the day strip covers the whole month, and
 * that choosing another day in the pop-up calendar leaves only a zero-mileage header. openRecords
 * logs in and waits for a current car before starting the screen. tapDay turns a day number into a
 * touch point on the calendar's month page, and bd converts track points into the map's
 * coordinates for comparison.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.MapContent;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.view.widget.CustomMonthView;
import com.haibin.calendarview.CalendarView;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.server.ApiStore;

/** J10: a month of daily statistics, the selected day's trips, and a trip's track played back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CarDriveRecordActivityTest {

    /**
     * Three latitude and longitude pairs, in the order bd reads them. Map checks compare against
     * the converted points, never these raw values.
     */
    private static final double[][] TRACK = {{22.5400, 114.0500}, {22.5450, 114.0560}, {22.5480, 114.0640}};

    @Test
    public void todaysTripIsListedAndItsTrackPlays() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900000931", "860000000000931", "粤B93101");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        // A twenty-minute trip just after midnight falls inside today at whatever hour the test
        // runs, so the screen's default day shows it.
        store.addTrip(car.carId, today + " 00:00:10", today + " 00:20:10", TRACK);
        CarDriveRecordActivity records = openRecords("13900000931");
        RecyclerView trips = records.findViewById(R.id.rv_record_list);
        // 第 0 行是当天统计的表头，第 1 行起是行程
        Phone.waitFor(() -> trips.getAdapter().getItemCount() == 2 && trips.findViewHolderForAdapterPosition(1) != null);
        // Row 0 is the header. Its mileage, such as "1.2 km", must equal the trip row's "1.2KM"
        // once the suffix is rewritten.
        TextView mileage = trips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_drive_mileage).findViewById(R.id.tv_text1);
        View trip = trips.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(((TextView) trip.findViewById(R.id.tv_mileage)).getText().toString().replace("KM", " km"),
                mileage.getText().toString());
        // The trip row shows the trip's start time as stored.
        assertEquals(today + " 00:00:10", ((TextView) trip.findViewById(R.id.date)).getText().toString());

        trip.performClick();
        DriveDetailActivity detail = Phone.next(DriveDetailActivity.class);
        MapView map = detail.findViewById(R.id.map);
        // The track is drawn after an asynchronous load, so the line is awaited before its points
        // are read.
        Phone.waitFor(() -> MapContent.line(map) != null);
        List<LatLng> line = MapContent.line(map);
        // The line has one point per stored point, with none added or dropped.
        assertEquals(TRACK.length, line.size());
        // Markers are compared by their string form against the converted first and last track
        // points.
        assertEquals(bd(TRACK[0]).toString(), MapContent.markers(map, R.mipmap.car_travel_start).get(0).toString());
        assertEquals(bd(TRACK[2]).toString(), MapContent.markers(map, R.mipmap.car_travel_end).get(0).toString());

        BubbleSeekBar progress = detail.findViewById(R.id.progress_bar);
        detail.findViewById(R.id.tv_start).performClick();
        // After tv_start, playback advances on its own. Progress reaching 1 proves it has begun,
        // and exactly one moving-car marker is drawn.
        Phone.waitFor(() -> progress.getProgress() >= 1);
        assertEquals(1, MapContent.markers(map, R.drawable.car_locate_true).size());
        // 播完后回到开头并停下
        Phone.waitFor(() -> progress.getProgress() == 0);
        // When progress is back at 0, the car marker must lie within 15 m, by DistanceUtil, of the
        // converted end point.
        LatLng last = MapContent.markers(map, R.drawable.car_locate_true).get(0);
        assertTrue(DistanceUtil.getDistance(last, bd(TRACK[2])) < 15);
    }

    @Test
    public void calendarShowsThisMonthAndADayWithoutTripsIsEmpty() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900000932", "860000000000932", "粤B93201");
        java.util.Calendar now = java.util.Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now.getTime());
        store.addTrip(car.carId, today + " 00:00:10", today + " 00:20:10", TRACK);
        CarDriveRecordActivity records = openRecords("13900000932");
        RecyclerView trips = records.findViewById(R.id.rv_record_list);
        Phone.waitFor(() -> trips.getAdapter().getItemCount() == 2);
        RecyclerView days = records.findViewById(R.id.rv_days);
        // The day strip has one entry per day of the current month, for example 30 in a 30-day
        // month.
        assertEquals(now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH), days.getAdapter().getItemCount());

        // 标题栏的日历按钮
        ViewGroup bar = records.findViewById(R.id.title_bar);
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
        // The calendar button opens a PopupWindow, which is reached through the application
        // shadow.
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is laid out only after it is shown, and tapDay needs real sizes.
        Phone.waitFor(() -> calendar.getHeight() > 0);
        // The title shows the year, a dot and the month without zero padding. One is added because
        // Calendar.MONTH counts from 0.
        assertEquals(now.get(java.util.Calendar.YEAR) + "." + (now.get(java.util.Calendar.MONTH) + 1),
                ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString());
        // Day 1 is picked, or day 2 when today is the 1st, so the chosen day is never the day that
        // has the trip.
        int day = now.get(java.util.Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        tapDay(calendar.findViewById(R.id.calendarView), now, day);

        // A day without trips leaves only the header row, and its mileage reads 0.0 km.
        Phone.waitFor(() -> trips.getAdapter().getItemCount() == 1);
        TextView mileage = trips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_drive_mileage).findViewById(R.id.tv_text1);
        assertEquals("0.0 km", mileage.getText().toString());
    }

    private static CarDriveRecordActivity openRecords(String mobile) {
        // The login starts MainActivity. The record screen works on the current car, so start() is
        // called only once AppDataManager has one.
        Phone.logIn(mobile, "123456");
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Phone.next(MainActivity.class);
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);
        CarDriveRecordActivity.start();
        return Phone.next(CarDriveRecordActivity.class);
    }

    /** Taps the given day on the month page of the calendar that is shown. */
    private static void tapDay(CalendarView calendar, java.util.Calendar month, int day) {
        ViewPager pager = findPager(calendar);
        View page = null;
        // The pager keeps neighbouring month pages as children. The one on screen is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof CustomMonthView && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        // 画一次，月视图才量出格子大小
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        java.util.Calendar first = (java.util.Calendar) month.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // This is the cell index in a grid whose weeks start on Sunday. For a month whose 1st
        // falls on a Wednesday (DAY_OF_WEEK 4), day 1 gives 4 - 1 + 1 - 1 = 3, the fourth column
        // of the first row.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + day - 1;
        // The touch point is the cell's centre, taking 7 equal columns and 6 equal rows. Integer
        // division of the page size drops any remainder.
        float x = (cell % 7 + 0.5f) * (page.getWidth() / 7);
        float y = (cell / 7 + 0.5f) * (page.getHeight() / 6);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make up a tap.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ViewPager findPager(ViewGroup group) {
        // A depth-first search that returns the first ViewPager found. A child subtree that holds
        // one is searched a second time to return it.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
            if (child instanceof ViewGroup && findPager((ViewGroup) child) != null) {
                return findPager((ViewGroup) child);
            }
        }
        return null;
    }

    private static LatLng bd(double[] wgs) {
        // Converts a raw track point with CoordinateConverter into the coordinates the map's line
        // and markers are compared in.
        double[] d = CoordinateConverter.convert(wgs[0], wgs[1]);
        return new LatLng(d[0], d[1]);
    }
}
