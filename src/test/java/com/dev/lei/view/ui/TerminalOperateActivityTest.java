/*
 * Checks the terminal screen in two passes. First, a box is scanned and bound. The scan icon asks
 * for the camera, and the scanner, fed its code through a system property, returns that code into
 * the number field before submit. The car list is then reloaded until the current car carries a
 * Bluetooth value. After that, the Bluetooth switch is tried with GPS off and then on. It stays
 * off with a GPS hint the first time, then turns on, is recorded per car, and shows on when the
 * screen is reopened. Two helpers accept the app's own prompt and answer the system permission
 * request by hand.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.utils.AppDataManager;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J7: the terminal screen's scanner and Bluetooth switch wait for the camera and location permissions. */
@RunWith(RobolectricTestRunner.class)
public class TerminalOperateActivityTest {

    @Test
    public void aScannedBoxIsBoundAndItsSwitchNeedsLocationAndGps() {
        Phone.servers().addCar("13900074001", "860000074001", "沪A74001");
        Phone.openMainScreen("13900074001", "123456");
        CarInfoBean car = AppDataManager.getInstance().getCurrentCar();
        TerminalOperateActivity.start(car, 1);
        TerminalOperateActivity activate = Phone.next(TerminalOperateActivity.class);

        // The scanner opens once the camera is allowed, and its code fills the number.
        System.setProperty("stub.scan.code", "BT000001");
        // The click first shows the app's own explanation dialog, and the camera request follows
        // only after consent.
        activate.findViewById(R.id.iv_scan).performClick();
        consent();
        grantLast(activate);
        // Robolectric only records the scanner's start, so the scanner is built by hand from that
        // intent. Its result is later handed back with the same intent so the request matches.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ZxingActivity scanner = Robolectric.buildActivity(ZxingActivity.class, scan).setup().get();
        // The scanner finishes by itself once it has read the code, and waiting for that ensures
        // its result code and intent are set.
        Phone.waitFor(scanner::isFinishing);
        shadowOf(activate).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("BT000001", ((EditText) activate.findViewById(R.id.et_getcode)).getText().toString());
        // Submit binds the scanned number to the car, and the screen finishes once that succeeds.
        activate.findViewById(R.id.bt_submit).performClick();
        Phone.waitFor(activate::isFinishing);

        // Reloads the cars from the server so the current car picks up the bound box, and the wait
        // ends once getBluetooth is non-null.
        AppDataManager.getInstance().loadCars(false, null);
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar().getBluetooth() != null);
        car = AppDataManager.getInstance().getCurrentCar();
        TerminalOperateActivity.start(car, 1);
        TerminalOperateActivity box = Phone.next(TerminalOperateActivity.class);
        // The Bluetooth settings row is visible only now that the car has a Bluetooth value.
        assertEquals(View.VISIBLE, box.findViewById(R.id.ll_ble_set).getVisibility());
        SwitchButton bleSwitch = box.findViewById(R.id.sb_set_yiy);

        // Allowed location, but GPS off: the switch stays off and the user is sent to turn GPS on.
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS off means the switch must stay off even after both prompts are agreed.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        bleSwitch.performClick();
        consent();
        grantLast(box);
        // The switch stays unchecked, and the latest dialog tells the user to turn GPS on.
        assertFalse(bleSwitch.isChecked());
        assertEquals(box.getString(R.string.hint_open_gps_ble),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The location permission was granted above, so this click needs no consent or grant step.
        bleSwitch.performClick();
        Phone.waitFor(bleSwitch::isChecked);
        // The switch state is kept per car id, so a new screen for the same car opens with the
        // switch on.
        assertTrue(CarBleManager.isBleSwitchOn(car.getCarId()));
        TerminalOperateActivity.start(car, 1);
        assertTrue(((SwitchButton) Phone.next(TerminalOperateActivity.class).findViewById(R.id.sb_set_yiy)).isChecked());
    }

    /** The app's own permission prompt, agreed to. */
    private static void consent() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wait whose condition is already met, used only so pending work from the click can
        // proceed before the next step.
        Phone.waitFor(() -> true);
    }

    /** The phone grants what the screen just asked for. */
    private static void grantLast(TerminalOperateActivity screen) {
        Application app = RuntimeEnvironment.getApplication();
        // Uses what the screen last asked for, so the answer carries its request code and
        // permission list.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Robolectric shows no system dialog, so the permissions are granted on the application
        // here.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result callback is then called with one PERMISSION_GRANTED (0) entry for each
        // permission. For example, two requested permissions give {0, 0}.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Phone.waitFor(() -> true);
    }
}
