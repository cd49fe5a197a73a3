/*
 * Logs in an account that owns a car and opens the car's message-switch screen. It turns the first
 * category off with the category's master switch, then reopens the screen to see the off state
 * come back from the server. firstCategory starts the screen and returns the first pager page's
 * view once it has loaded. itemSwitch lays out that page's list so its rows exist, then returns
 * one row's switch.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.view.adapter.MsgOpenFragmentPager;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J11: a car's message categories switched on and off through the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageOpenActivityTest {

    /** The first category's page of the switch screen for the car, once the server answered. */
    private static View firstCategory(String carId) {
        MessageOpenActivity.start(carId, 2);
        MessageOpenActivity screen = Phone.next(MessageOpenActivity.class);
        Phone.waitFor(() -> screen.viewPager.getAdapter() != null);
        // Idling the main looper lets the pager's fragments run their pending work, so page 0's
        // view exists before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.viewPager.getAdapter().getCount());
        return ((MsgOpenFragmentPager) screen.viewPager.getAdapter()).getItem(0).getView();
    }

    private static SwitchButton itemSwitch(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The raw ints carry no MeasureSpec mode bits, so they measure as UNSPECIFIED. layout then
        // gives the list a 1080 by 1920 area, so it creates the child rows that getChildAt reads.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Row 0 is the header with the category's switch.
        return list.getChildAt(position + 1).findViewById(R.id.switch_button);
    }

    @Test
    public void aCategorySwitchedOffStaysOffForTheCar() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900001613", "860000000016013", "沪A16013");
        store.addAccount("13900001613", "pw1613");
        Phone.logIn("13900001613", "pw1613");
        // peek leaves the intent queued for Phone.next below.
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Phone.next(MainActivity.class);

        View page = firstCategory(car.carId);
        SwitchButton all = page.findViewById(R.id.switch_all);
        assertTrue(all.isChecked());
        all.performClick();
        // itemSwitch runs again on each poll, so the row is laid out and read fresh every time.
        Phone.waitFor(() -> !all.isChecked() && !itemSwitch(page, 0).isChecked());

        View again = firstCategory(car.carId);
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_all)).isChecked());
        assertFalse(itemSwitch(again, 0).isChecked());
    }
}
