package com.dev.lei.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.StubBleCar;
import com.dev.lei.R;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.view.fragment.Car8Fragment;
import com.dev.lei.view.widget.BleAutoDoorDialog;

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

import stub.server.ApiStore;

/** J5: the car page controls the car over BLE through CarBleManager and the stand-in BLE car. */
@RunWith(RobolectricTestRunner.class)
public class CarBleManagerTest {

    private ActivityController<MainActivity> main;
    private Car8Fragment page;

    @Before
    public void parkTheCar() {
        StubBleCar.get().reset();
    }

    /** The main screen closes, and with it the page's BLE connection and checks. */
    @After
    public void closeMainScreen() {
        if (main != null) main.pause().stop().destroy();
        idle(500);
        // The next test is another user: this one's car stays in the session until a log-out.
        AppDataManager.getInstance().resetSession();
    }

    @Test
    public void carPageConnectsAuthenticatesAndControlsTheCarOverBle() {
        ApiStore.Car car = openCarPage("13900000051", StubBleCar.get().passkey());

        connectFromTheList();
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_on_8 && view(R.id.iv_btn_lock).isSelected());
        // Authentication and the car's first status frame take a moment after the link is up.
        idle(2000);

        tap(view(R.id.iv_btn_unlock));
        Phone.waitFor(() -> !view(R.id.iv_btn_lock).isSelected());
        // The command went over BLE: the server's car is still locked.
        assertTrue(car.lock);

        holdEngineButton();
        Phone.waitFor(() -> view(R.id.rv_road).getVisibility() == View.VISIBLE);

        tap(view(R.id.iv_btn_tail_box));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> view(R.id.iv_btn_tail_box).isSelected());
        assertFalse(car.engine || car.tailbox);

        // The user breaks the link; the page reports it.
        tap(view(R.id.ll_ble));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_nor_8);
        assertFalse(CarBleManager.getInstance().isConnected());
    }

    @Test
    public void theCarRefusesAWrongPasskeyAndThePageReportsTheDrop() {
        openCarPage("13900000052", "000000000000");

        connectFromTheList();
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_on_8);
        // The auth frame does not match, so the car drops the link.
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_nor_8);
        assertFalse(CarBleManager.getInstance().isConnected());
    }

    @Test
    public void withTheCarOfflineAndNoNetworkACommandGoesOverBleAfterTheHint() {
        Application app = RuntimeEnvironment.getApplication();
        ApiStore.Car car = openCarPage("13900000053", StubBleCar.get().passkey());
        car.online = false;
        Phone.servers().notifyChanged(car, "online");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
        idle(3000);

        tap(view(R.id.iv_btn_unlock));
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) hint.findViewById(android.R.id.message)).getText().toString()
                .endsWith(app.getString(R.string.hint_net_err)));
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Connects, authenticates and then sends the unlock that was asked for.
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_on_8 && view(R.id.iv_btn_unlock).isSelected());

        // Connected now: the next command goes straight over BLE.
        tap(view(R.id.iv_btn_lock));
        Phone.waitFor(() -> view(R.id.iv_btn_lock).isSelected());
        assertTrue(car.lock);
    }

    @Test
    public void autoDoorFollowsTheSignalAndTheLinkComesBackAfterADrop() {
        ApiStore.Car car = openCarPage("13900000054", StubBleCar.get().passkey());
        connectFromTheList();
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_on_8);
        idle(2000);

        // The auto door setting samples the signal where the user stands (-60 dBm) and turns auto door on.
        BleAutoDoorDialog dialog = new BleAutoDoorDialog(main.get(), car.carId, ok -> { });
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).performClick();
        Phone.waitFor(() -> !dialog.isShowing());
        assertEquals(60, CarBleManager.getAutoDoorRssi(car.carId));
        assertTrue(CarBleManager.isAutoDoor(car.carId));
        CarBleManager.setAutoConnect(true, car.carId);

        // Near the car, locked: the page shows the signal and the car is unlocked.
        Phone.waitFor(() -> "60".equals(((TextView) view(R.id.tv_rssi)).getText().toString())
                && !view(R.id.iv_btn_lock).isSelected());

        // The car restarts and drops the link; the page reports it, and auto connect brings it back.
        CarBleManager.getInstance().sendCmd("240808000000000000000024", false);
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_nor_8);
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_on_8 && !view(R.id.iv_btn_lock).isSelected());

        // Walking away: the weaker signal locks the car.
        System.setProperty("stub.ble.rssi", "-80");
        try {
            Phone.waitFor(() -> view(R.id.iv_btn_lock).isSelected());
        } finally {
            System.clearProperty("stub.ble.rssi");
        }
    }

    @Test
    public void closingTheAutoDoorSettingWhileItSamplesLeavesAutoDoorOff() {
        ApiStore.Car car = openCarPage("13900000055", StubBleCar.get().passkey());
        connectFromTheList();
        Phone.waitFor(() -> bleIcon() == R.drawable.ble_on_8);
        idle(2000);

        Boolean[] result = new Boolean[1];
        BleAutoDoorDialog dialog = new BleAutoDoorDialog(main.get(), car.carId, ok -> result[0] = ok);
        dialog.show();
        // The user closes it at once, before the first reading comes back.
        dialog.findViewById(R.id.tv_confirm).performClick();
        dialog.findViewById(R.id.iv_cancel).performClick();
        // Well past the eight samples, 500 ms apart, that the setting takes.
        idle(6000);
        assertEquals(Boolean.FALSE, result[0]);
        assertFalse(CarBleManager.isAutoDoor(car.carId));
    }

    /** Opens the car page of a new account whose car has the stand-in BLE box, with the given passkey. */
    private ApiStore.Car openCarPage(String mobile, String passkey) {
        Application app = RuntimeEnvironment.getApplication();
        ApiStore.Car car = Phone.servers().addCar(mobile, "86" + mobile, "粤B" + mobile.substring(6));
        Phone.servers().addBluetooth(car, "BT" + mobile, StubBleCar.get().mac(), passkey);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(null);
        Phone.logIn(mobile, "123456");
        Intent[] next = new Intent[1];
        Phone.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        page = find(main.get().getSupportFragmentManager());
        // The page sets up BLE shortly after it starts.
        idle(1100);
        return car;
    }

    /** Opens the BLE list from the page, waits for the car to be listed and taps it. */
    private void connectFromTheList() {
        Application app = RuntimeEnvironment.getApplication();
        tap(view(R.id.ll_ble));
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        Phone.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        TextView name = list.getChildAt(0).findViewById(R.id.tv_ble_name);
        assertTrue(name.getText().toString().contains("蓝牙"));
        tap(list.getChildAt(0));
    }

    private void holdEngineButton() {
        View button = view(R.id.ev_engine2).findViewById(R.id.tv_engine_btn);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(2000);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps a view (null: nothing, only the wait) a second after the last tap (the app drops taps closer than that, by the wall clock). */
    private static void tap(View v) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (v != null) v.performClick();
    }

    private int bleIcon() {
        ImageView icon = (ImageView) view(R.id.iv_ble_status);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private View view(int id) {
        return page.getView().findViewById(id);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Car8Fragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof Car8Fragment) return (Car8Fragment) f;
            Car8Fragment c = find(f.getChildFragmentManager());
            if (c != null) return c;
        }
        return null;
    }
}
