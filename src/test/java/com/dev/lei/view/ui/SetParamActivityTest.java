/*
 * Drives the BLE parameter screen against a stub box. It connects, queries, refuses an invalid
 * name, unlocks the hidden port row, writes port 9000, then closes and reopens the screen. The
 * reopened screen is still connected and its query returns 9000. Both controllers are kept in
 * fields so @After tears them down even when an assertion fails.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.StubBleCar;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.server.ApiStore;

/** J7: the BLE parameter screen reads the box's parameters and writes a new port, kept by the box. */
@RunWith(RobolectricTestRunner.class)
public class SetParamActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<SetParamActivity> screen;

    @After
    public void close() {
        // The screen is destroyed before the main screen. The looper then advances 500 ms so
        // delayed work runs before the next test.
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void readsTheBoxAndKeepsANewPort() {
        // Clears the stub box so values written by another test do not carry over.
        StubBleCar.get().reset();
        Application app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        // With Bluetooth on and these permissions granted up front, the screen can scan and
        // connect without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ApiStore.Car car = Phone.servers().addCar("13900077001", "860000077001", "沪A77001");
        // Binds the stub box's MAC and passkey to the car so the app connects to that box.
        Phone.servers().addBluetooth(car, "BT77001", StubBleCar.get().mac(), StubBleCar.get().passkey());
        main = Phone.openMainScreen("13900077001", "123456");

        openFromSettings();
        Phone.tap(screen.get().findViewById(R.id.tv_state));
        Phone.waitFor(() -> "Connected".equals(text(R.id.tv_state)));
        // Advances the looper 2 s past the connection before the first query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Phone.tap(screen.get().findViewById(R.id.btn_query));
        // The query fills the fields from the box; the name shown is the stub box's.
        Phone.waitFor(() -> "BTL蓝牙01".equals(text(R.id.et_ble_name)));

        // A name of other than letters and digits is refused before it is sent.
        ((EditText) screen.get().findViewById(R.id.et_ble_name)).setText("BTL_02");
        Phone.tap(screen.get().findViewById(R.id.set_ble_name));
        assertEquals("BLE name不合法", Phone.lastToast());

        // The port row shows only after 20 taps on the terminal number and the service password.
        assertEquals(View.GONE, screen.get().findViewById(R.id.rl_port).getVisibility());
        for (int i = 0; i < 20; i++) screen.get().findViewById(R.id.tv_terminal).performClick();
        // Tapping the terminal number 20 times opens the door keyboard for the service password.
        Phone.typeOnDoorKeyboard("753159");
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.rl_port).getVisibility());
        ((EditText) screen.get().findViewById(R.id.et_port)).setText("9000");
        Phone.tap(screen.get().findViewById(R.id.set_port));
        // Gives the port write 1.5 s of looper time before the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Only the parameter screen closes; the main screen stays up.
        screen.pause().stop().destroy();

        openFromSettings();
        // On reopening, the state is already Connected without a tap.
        assertEquals("Connected", text(R.id.tv_state));
        Phone.tap(screen.get().findViewById(R.id.btn_query));
        Phone.waitFor(() -> "9000".equals(text(R.id.et_port)));
    }

    /**
     * Checks which screen the settings row starts, then builds it from that same intent so its
     * extras carry over. This replaces the screen field, so close tears down only the latest one.
     */
    private void openFromSettings() {
        SettingActivity.start();
        SettingActivity settings = Phone.next(SettingActivity.class);
        settings.findViewById(R.id.label_param).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetParamActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(SetParamActivity.class, intent).setup();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
