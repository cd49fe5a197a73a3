/*
 * Tests the per-car repair-mode switch. Turning it on saves maintainMode "1" on the server and
 * shows as on when reopened. After the car's owner is moved to another account, turning it off is
 * refused with a toast, the switch flips back, and the server value stays "1".
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiStore;

/** J7: the repair mode of each car, saved on the server, shown again when reopened, and rolled back when refused. */
@RunWith(RobolectricTestRunner.class)
public class SetRepairModelActivityTest {

    @Test
    public void repairModeIsSavedAndARefusalFlipsTheRowBack() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900077101", "860000077101", "沪A77101");
        Phone.openMainScreen("13900077101", "123456");

        SwitchButton first = firstRow();
        assertFalse(first.isChecked());
        first.performClick();
        // The switch change reaches the server asynchronously, so the test waits on the stored
        // setting.
        Phone.waitFor(() -> "1".equals(store.setting(car, "maintainMode")));

        SwitchButton again = firstRow();
        assertTrue(again.isChecked());
        // Takes the store's lock while changing the owner, so the change does not interleave with
        // other code that locks the store.
        synchronized (store) {
            car.owner = store.addAccount("13900077102", "secret77102");
        }
        again.performClick();
        // The switch flips at once, before the server answers.
        assertFalse(again.isChecked());
        Phone.waitFor(() -> "无权操作该车辆".equals(Phone.lastToast()));
        // After the refusal the switch is turned back on.
        Phone.waitFor(again::isChecked);
        assertEquals("1", store.setting(car, "maintainMode"));
    }

    /** Opens the screen and waits for the car list; returns the first car's switch. */
    private static SwitchButton firstRow() {
        SetRepairModelActivity screen = Robolectric.buildActivity(SetRepairModelActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Measures and lays out on every poll, because rows appear only after the adapter is
        // filled and the list has been laid out.
        Phone.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        return list.getChildAt(0).findViewById(R.id.switch_button);
    }
}
