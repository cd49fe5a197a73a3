/*
 * Checks the message tab of the main screen against the server store. Each test creates an
 * account, logs in and switches to the third tab, then works with the group list there. The first
 * test reads the car group down to a single alarm and deletes it with a long press. It reads the
 * system group too, and expects the main page's message icon to go back to plain. The second test
 * opens the offers group, which has no messages, and expects the empty page.
 */
package com.dev.lei.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageNewListActivity;
import com.dev.lei.view.widget.ErrorPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

/** J11: the message tab of the main screen, its groups and their messages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageNewFragmentTest {

    /**
     * The password is "pw" plus the digits from index 7 on: "13900001611" gives "pw1611", matching
     * the account the test added. peek leaves the started intent queued for Phone.next.
     */
    private static MainActivity mainScreen(String mobile) {
        Phone.logIn(mobile, "pw" + mobile.substring(7));
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Phone.next(MainActivity.class);
    }

    /** The rows of a list, laid out as the screen shows them. */
    private static View row(Activity screen, int position) {
        // Looks in the whole window, so an activity's list is found as well as a fragment's.
        return row(screen.getWindow().getDecorView(), position);
    }

    /**
     * Measures and lays out the list at 1080x1920 so its children exist. getChildAt counts
     * laid-out children, so the index is the adapter position only while the list is unscrolled.
     */
    private static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /**
     * Counts the adapter's data, so rows that are not laid out still count.
     */
    private static int count(Activity screen) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter()).getData().size();
    }

    @Test
    public void readingTheGroupsClearsTheUnreadMarksAndAnAlarmCanBeDeleted() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900001611", "860000000016011", "沪A16011");
        store.addAccount("13900001611", "pw1611");
        store.addAlarm(car.carId, 1, "震动报警");
        MainActivity main = mainScreen("13900001611");

        main.findViewById(R.id.tab_03).performClick();
        ImageView messageIcon = main.findViewById(R.id.iv_message);
        View page = main.getSupportFragmentManager().findFragmentByTag(MessageNewFragment.class.getName()).getView();
        // Four group rows exist only after the groups have loaded; the offers group at index 3 is
        // the last.
        Phone.waitFor(() -> row(page, 3) != null);
        // The red icon shows while an unread message exists, here the added alarm.
        assertEquals(R.drawable.icon_msg_red, shadowOf(messageIcon.getDrawable()).getCreatedFromResId());
        View carGroup = row(page, 0);
        assertEquals("车辆消息", ((TextView) carGroup.findViewById(R.id.msg)).getText().toString());
        assertEquals(View.VISIBLE, carGroup.findViewById(R.id.tv_circle).getVisibility());

        // The car group lists the car's newest alarm, unread; reading it opens the car's alarms.
        Phone.tap(carGroup);
        // Tapping a group clears its unread dot at once, before the next screen opens.
        assertNotEquals(View.VISIBLE, carGroup.findViewById(R.id.tv_circle).getVisibility());
        MessageNewListActivity group = Phone.next(MessageNewListActivity.class);
        Phone.waitFor(() -> count(group) == 1);
        View alarm = row(group, 0);
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.tv_circle).getVisibility());
        Phone.tap(alarm);
        assertNotEquals(View.VISIBLE, alarm.findViewById(R.id.tv_circle).getVisibility());
        MessageActivity alarms = Phone.next(MessageActivity.class);
        Phone.waitFor(() -> count(alarms) == 1);

        // A long press offers to delete the alarm; the server drops it.
        row(alarms, 0).performLongClick();
        // The long press shows a dialog; the deletion goes to the server only after confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Phone.waitFor(() -> count(alarms) == 0);
        // The store, not just the screen, must have lost the alarm.
        assertEquals(0, store.alarmCount(car.carId));
        alarms.finish();
        group.finish();

        // The system group lists the welcome message.
        Phone.tap(row(page, 2));
        MessageNewListActivity system = Phone.next(MessageNewListActivity.class);
        Phone.waitFor(() -> count(system) == 1);
        system.finish();

        // Everything read: back on the first tab the main page's message icon is plain again. The
        // car page wakes a car not woken in 20 s, which would add an unread operation record.
        AppDataManager.getInstance().saveCurrentTime(car.carId);
        main.findViewById(R.id.tab_01).performClick();
        // The icon only turns plain once every group is read, which the steps above did.
        Phone.waitFor(() -> shadowOf(messageIcon.getDrawable()).getCreatedFromResId() == R.drawable.icon_msg);
    }

    @Test
    public void aGroupWithoutMessagesShowsTheEmptyState() {
        Phone.servers().addAccount("13900001612", "pw1612");
        MainActivity main = mainScreen("13900001612");

        main.findViewById(R.id.tab_03).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag(MessageNewFragment.class.getName()).getView();
        // The page is re-read after the wait, since the rows only exist once loaded.
        Phone.waitFor(() -> row(page, 3) != null);
        View offers = row(page, 3);
        assertEquals("优惠活动", ((TextView) offers.findViewById(R.id.msg)).getText().toString());
        Phone.tap(offers);
        MessageNewListActivity group = Phone.next(MessageNewListActivity.class);

        ErrorPager empty = group.findViewById(R.id.error_page);
        Phone.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, count(group));
        // An empty group shows the error page with the empty-data hint, not an empty list.
        assertEquals(group.getString(R.string.hint_empty_data),
                ((TextView) empty.findViewById(R.id.tv_hint_msg)).getText().toString());
    }
}
