/*
 * Drives CarSetActivity against ApiStore. One test turns on the silent switch and changes the
 * ignition time through SetEngineTimeActivity, then reopens the screen to check both were kept.
 * The other test takes the car offline so the server refuses the PKE switch, which must flip back.
 * open waits until the settings have loaded, and switchOf reaches the SwitchButton inside a
 * Label51 row.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.Label51;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J7: a car's settings, loaded from the server, changed and shown again when reopened. */
@RunWith(RobolectricTestRunner.class)
public class CarSetActivityTest {

    @Test
    public void switchesAndTheIgnitionTimeAreSavedAndShownWhenReopened() {
        ApiStore.Car car = Phone.servers().addCar("13900071001", "860000071001", "沪A71001");
        // A thread-safe list, so adds from the listener and reads inside waitFor need no locking.
        List<String> changes = new CopyOnWriteArrayList<>();
        ApiStore.CarListener recorder = (changed, change) -> {
            // Only changes to this test's car are recorded; changes to other cars are dropped.
            if (changed == car) {
                changes.add(change);
            }
        };
        Phone.servers().addCarListener(recorder);
        Phone.openMainScreen("13900071001", "123456");
        CarSetActivity set = open();
        // A new car starts with a 10-minute ignition time and silent mode off.
        assertEquals("10分钟", ((Label51) set.findViewById(R.id.label_engine_time)).getDesc());
        SwitchButton silent = switchOf(set, R.id.label_silent_mode);
        assertFalse(silent.isChecked());
        silent.performClick();
        // Waits until the server reports a muteMode change for this car, which shows the tap was
        // sent and not only drawn.
        Phone.waitFor(() -> changes.contains("muteMode"));

        set.findViewById(R.id.label_engine_time).performClick();
        SetEngineTimeActivity times = Phone.next(SetEngineTimeActivity.class);
        RecyclerView list = times.findViewById(R.id.rv_time_list);
        // Five time options are listed; index 3 is the fourth, and the check further down expects
        // it to give 20分钟.
        Phone.waitFor(() -> list.getChildCount() == 5);
        list.getChildAt(3).performClick();
        times.findViewById(R.id.tv_confirm).performClick();
        Phone.waitFor(times::isFinishing);
        // The settings screen reloads when the time is set.
        Phone.waitFor(() -> "20分钟".equals(((Label51) set.findViewById(R.id.label_engine_time)).getDesc()));

        // Finishing and reopening loads the settings again, so the checks below test what was
        // saved.
        set.finish();
        CarSetActivity again = open();
        assertTrue(switchOf(again, R.id.label_silent_mode).isChecked());
        assertEquals("20分钟", ((Label51) again.findViewById(R.id.label_engine_time)).getDesc());
        Phone.servers().removeCarListener(recorder);
    }

    @Test
    public void aSwitchTheServerRefusesFlipsBack() {
        ApiStore.Car car = Phone.servers().addCar("13900071002", "860000071002", "沪A71002");
        Phone.openMainScreen("13900071002", "123456");
        CarSetActivity set = open();
        // Taken offline only after the screen has loaded, so loading works but the next change is
        // refused.
        car.online = false;

        SwitchButton pke = switchOf(set, R.id.label_pke_mode);
        pke.performClick();
        // The switch shows the new state at once, before the server answers; the refusal turns it
        // back afterwards.
        assertTrue(pke.isChecked());
        Phone.waitFor(() -> !pke.isChecked());
        assertTrue(Phone.lastToast().startsWith("设备不在线"));

        car.online = true;
        set.finish();
        // Back online, a fresh load still shows PKE off, so the refused change was never saved.
        assertFalse(switchOf(open(), R.id.label_pke_mode).isChecked());
    }

    /** The settings screen of the current car, once its settings have loaded. */
    private static CarSetActivity open() {
        CarSetActivity.start(AppDataManager.getInstance().getCurrentCar());
        CarSetActivity set = Phone.next(CarSetActivity.class);
        // An empty description on this label means the settings have not arrived yet.
        Phone.waitFor(() -> !((Label51) set.findViewById(R.id.label_zd_set)).getDesc().isEmpty());
        return set;
    }

    private static SwitchButton switchOf(CarSetActivity set, int label) {
        return ((Label51) set.findViewById(label)).getSwitch();
    }
}
