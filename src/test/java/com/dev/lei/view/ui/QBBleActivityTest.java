/*
 * Runs the BLE control screen against StubBleCar. Each test opens the device list popup, taps the
 * listed car and types the connection password into a dialog, then watches the Bluetooth icon and
 * buttons react. Set-up resets the car, turns on the Bluetooth adapter, grants location and
 * Bluetooth permissions and enables GPS before building the screen. Tear-down pauses, stops and
 * destroys the screen. Both steps idle the main looper for half a second so pending callbacks run.
 * Taps go through tap, which waits over a second of wall time before each click.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.StubBleCar;
import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.operate.BleController;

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

/** J5: the BLE control screen with the car's text protocol and its connection password. */
@RunWith(RobolectricTestRunner.class)
public class QBBleActivityTest {

    private ActivityController<QBBleActivity> screen;

    @Before
    public void openScreen() {
        // Resets the car first, so a previous test's connection or password does not carry into
        // this one.
        StubBleCar.get().reset();
        Application app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The permissions, adapter and GPS are set before the screen is built, because they are
        // already in place when its set-up runs.
        screen = Robolectric.buildActivity(QBBleActivity.class).setup();
        idle(500);
    }

    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
        idle(500);
    }

    @Test
    public void connectsWithThePasswordAndControlsTheCar() {
        Dialog password = enterPasswordForTheListedCar("123456");
        // The car accepts the password and reports its state.
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_sel);
        assertFalse(password.isShowing());
        assertEquals(View.VISIBLE, view(R.id.iv_lock_left).getVisibility());

        // This screen marks the lock button while the car is open.
        tap(view(R.id.iv_btn_unlock));
        Phone.waitFor(() -> view(R.id.iv_btn_lock).isSelected());
        assertEquals(View.GONE, view(R.id.iv_lock_left).getVisibility());
        tap(view(R.id.iv_btn_tail_box));
        Phone.waitFor(() -> view(R.id.iv_btn_tail_box).isSelected());

        // A new connection password, entered twice, is set on the car.
        tap(view(R.id.btn_change_pwd));
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.et_input)).setText("112233");
        ((EditText) change.findViewById(R.id.et_input_password)).setText("112233");
        tap(change.findViewById(R.id.tv_confirm));
        Phone.waitFor(() -> !change.isShowing());
        // The controller now builds its password command from 112233, the value typed into both
        // fields.
        assertEquals(BleController.getInstance().getPasswordCommand(), "*DTM112233#");
    }

    @Test
    public void leavingWhileConnectingLetsTheListScanAgainLater() {
        enterPasswordForTheListedCar("123456");
        idle(400);
        // closeScreen and openScreen are called by hand here, so the car is reset and the screen
        // rebuilt. The @After step later closes this second screen.
        closeScreen();
        openScreen();

        Application app = RuntimeEnvironment.getApplication();
        tap(view(R.id.ll_ble));
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // A non-empty list shows that the new screen could scan again after the first one was left
        // while connecting.
        Phone.waitFor(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void aWrongPasswordIsRefusedAndAskedForAgain() {
        Dialog first = enterPasswordForTheListedCar("654321");
        // The car refuses it and the screen asks for the password again.
        Phone.waitFor(first::isShowing);
        // bleIcon gives 0 when there is no drawable, which also counts as not connected here.
        assertFalse(bleIcon() == R.drawable.ble_sel);
    }

    /** Opens the device list, taps the car and enters the connection password; returns the password dialog. */
    private Dialog enterPasswordForTheListedCar(String password) {
        Application app = RuntimeEnvironment.getApplication();
        tap(view(R.id.ll_ble));
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        Phone.waitFor(() -> list.getAdapter().getCount() > 0);
        // getView builds row 0 straight from the adapter without a layout pass, so the popup's
        // list need not be measured.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_ble_name)).getText().toString().contains("蓝牙"));
        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(password);
        tap(dialog.findViewById(R.id.tv_confirm));
        return dialog;
    }

    private int bleIcon() {
        ImageView icon = (ImageView) view(R.id.iv_ble_state);
        // Compares by the resource id the drawable was created from; an empty image gives 0, which
        // matches no drawable id.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private View view(int id) {
        return screen.get().findViewById(id);
    }

    /** Taps a view a second after the last tap (the app drops taps closer than that, by the wall clock). */
    private static void tap(View v) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        v.performClick();
    }

    private static void idle(long ms) {
        // idleFor advances the looper clock and runs tasks that fall due within that time, so
        // delayed posts of up to ms fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
