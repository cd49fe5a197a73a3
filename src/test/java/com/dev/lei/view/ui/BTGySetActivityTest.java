/*
 * Tests the BLE box settings screen against the StubBleCar singleton. Each case builds the screen
 * with a BluetoothBean that carries the stub's MAC and a passkey. It then waits on the Label51
 * rows or on BleManager's connected devices. Before each test the stub is reset, the adapter
 * enabled and the SDKs initialised. After each test any open screen is destroyed and the looper
 * idled, so no connection or scan carries into the next case. Time moves through idle, which
 * advances the main looper clock instead of sleeping.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.StubBleCar;
import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.services.AppSdkInitializer;
import com.dev.lei.view.widget.Label51;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J5/J7: the BLE box settings screen connects with the passkey (CarLib51 auth) and changes the box settings. */
@RunWith(RobolectricTestRunner.class)
public class BTGySetActivityTest {

    /**
     * Set to null when a test closes the screen itself, which tells closeScreen not to close it a
     * second time.
     */
    private ActivityController<BTGySetActivity> screen;

    @Before
    public void bluetoothOn() {
        // The stub is a singleton that outlives each test, so it is reset before anything else.
        StubBleCar.get().reset();
        Application app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        // What the launcher does once the user has consented (it sets up the BLE library among the SDKs).
        AppSdkInitializer.initSdks(app);
    }

    @After
    public void closeScreen() {
        if (screen != null) screen.pause().stop().destroy();
        // Lets the work posted during destroy, such as disconnecting, run before the next test.
        idle(500);
    }

    @Test
    public void connectsReadsTheBoxAndSetsTheCheckCount() {
        open(StubBleCar.get().passkey());
        Label51 name = label(R.id.l_name);
        // All three conditions must hold: the connected label, the expected description text and a
        // non-empty version row, before the count is read.
        Phone.waitFor(() -> getString(R.string.connected).equals(name.getBtn_1().getText().toString())
                && name.getDesc().contains("蓝牙") && !label(R.id.l_version).getDesc().isEmpty());
        // The stub box starts with a check count of 3.
        assertEquals("3", label(R.id.l_count).getDesc());

        label(R.id.l_count).getBtn_2().performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Setting the picker to 4 ends with 5 shown, so the shown count is one more than the
        // picker value.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(4);
        find(picker.getWindow().getDecorView(), "确定").performClick();
        Phone.waitFor(() -> "5".equals(label(R.id.l_count).getDesc()));
    }

    @Test
    public void aWrongPasskeyIsRefusedByTheBox() {
        // A passkey that differs from the stub's.
        open("000000000000");
        // The link comes up first, which shows the failure lies in the auth step and not in
        // finding the box.
        Phone.waitFor(() -> BleManager.getInstance().getAllConnectedDevice().size() == 1);
        // The box drops the link after the wrong auth code.
        Phone.waitFor(() -> BleManager.getInstance().getAllConnectedDevice().isEmpty());
        idle(2000);
        // Once the link drops, the screen offers connect again and its name description is null or
        // empty.
        assertEquals(getString(R.string.connect), label(R.id.l_name).getBtn_1().getText().toString());
        assertTrue(label(R.id.l_name).getDesc() == null || label(R.id.l_name).getDesc().isEmpty());
    }

    @Test
    public void closingTheScreenAtOnceOrWhileItScansLeavesTheBoxAlone() {
        open(StubBleCar.get().passkey());
        // Destroyed before the delayed scan starts; clearing the field stops closeScreen from
        // closing it twice.
        screen.pause().stop().destroy();
        screen = null;
        // Past the screen's delayed scan (600 ms) and the time to find and connect the box.
        idle(3000);
        assertFalse(BleManager.getInstance().isConnected(StubBleCar.get().mac()));

        // Closed while its scan runs (it starts at 600 ms; the box is heard 300 ms later).
        open(StubBleCar.get().passkey());
        // 700 ms is inside the scan window: after its 600 ms start, and before the box is heard at
        // 900 ms.
        idle(700);
        screen.pause().stop().destroy();
        screen = null;
        idle(3000);
        assertFalse(BleManager.getInstance().isConnected(StubBleCar.get().mac()));
    }

    private void open(String passkey) {
        CarInfoBean.BluetoothBean bean = new CarInfoBean.BluetoothBean();
        bean.setMacAddress(StubBleCar.get().mac());
        bean.setPasskey(passkey);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BTGySetActivity.class).putExtra("key_intent", bean);
        // The bean goes in under key_intent, and setup runs create through resume, which schedules
        // the delayed scan.
        screen = Robolectric.buildActivity(BTGySetActivity.class, intent).setup();
    }

    private Label51 label(int id) {
        return screen.get().findViewById(id);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Depth-first search that returns the first view of the type in child order, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches a TextView by its exact text, which is how the picker's confirm button is found.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by the given time and runs everything that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
