package com.dev.lei.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.view.ui.AddOrEditDoorActivity;
import com.dev.lei.view.ui.AddWifiLockActivity;
import com.dev.lei.view.ui.DoorSetActivity;
import com.dev.lei.view.ui.DoorTerminalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.lock.ApLockDevice;
import stub.server.ApiStore;

/** J12: add a door, put its Wi-Fi lock on the home network in AP mode, then open and close it. */
@RunWith(RobolectricTestRunner.class)
public class DoorFragmentTest {

    /** MainActivity releases the door manager (and its lock poll) when it closes. */
    @After
    public void closeMainScreen() {
        DoorManager.getInstance().release();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void addADoorProvisionItsLockOverApThenOpenAndCloseIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiStore servers = Phone.servers();
        servers.addAccount("13900000012", "secret12");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Phone.joinWifi("HomeNet");
        Phone.logIn("13900000012", "secret12");
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();

        DoorFragment tab = Phone.show(new DoorFragment());
        View page = tab.getView();
        Phone.waitFor(() -> page.findViewById(R.id.tv_add_door).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_add_door).performClick();
        AddOrEditDoorActivity add = Phone.next(AddOrEditDoorActivity.class);
        ((EditText) add.findViewById(R.id.et_city)).setText("上海");
        ((EditText) add.findViewById(R.id.et_loupan)).setText("花园小区");
        ((EditText) add.findViewById(R.id.et_door)).setText("3-101");
        add.findViewById(R.id.btn_confirm).performClick();
        Phone.waitFor(() -> text(page, R.id.tv_door_name).equals("上海花园小区3-101"));

        page.findViewById(R.id.tv_door_set).performClick();
        DoorSetActivity set = Phone.next(DoorSetActivity.class);
        Phone.pause();
        set.findViewById(R.id.label_door_terminal).performClick();
        DoorTerminalActivity terminal = Phone.next(DoorTerminalActivity.class);
        terminal.findViewById(R.id.ll_wifi_lock).performClick();

        // The wizard: the home Wi-Fi's password, two confirmations, then the lock's hotspot.
        AddWifiLockActivity wizard = Phone.next(AddWifiLockActivity.class);
        assertEquals("WI-FI: HomeNet", text(wizard.getWindow().getDecorView(), R.id.tv_wifi_name));
        ((EditText) wizard.findViewById(R.id.et_wifi_pwd)).setText("homepass1");
        wizard.findViewById(R.id.btn_confirm).performClick();
        ((CheckBox) wizard.findViewById(R.id.cb_confirm_step_2)).setChecked(true);
        wizard.findViewById(R.id.btn_confirm).performClick();
        ((CheckBox) wizard.findViewById(R.id.cb_confirm_step_3)).setChecked(true);
        wizard.findViewById(R.id.btn_confirm).performClick();
        ApLockDevice lock = new ApLockDevice("A4:C1:38:00:11:22", "HXJIOT-WIFILOCK-000-ABC");
        lock.start(ApLockDevice.PORT);
        try {
            Phone.joinWifi("HXJIOT-WIFILOCK-000-ABC");
            Phone.waitFor(() -> text(wizard.getWindow().getDecorView(), R.id.btn_confirm).equals("完成"));
        } finally {
            lock.stop();
        }
        assertEquals("HomeNet", lock.joinedSsid());
        assertEquals("homepass1", lock.joinedPassword());
        ApiStore.Door door = servers.doorsOf("13900000012").get(0);
        assertEquals("A4:C1:38:00:11:22", door.locks.get(0).macAddress);
        wizard.findViewById(R.id.btn_confirm).performClick();
        assertTrue(wizard.isFinishing());
        assertTrue(terminal.isFinishing());

        // Back on the door tab: the bound lock is polled, then opened and closed remotely.
        Phone.waitFor(() -> text(page, R.id.tv_lock_state).equals("门锁已激活"));
        Phone.pause();
        page.findViewById(R.id.tv_open_door).performClick();
        Phone.typeOnDoorKeyboard("2580");
        Phone.waitFor(() -> door.locks.get(0).open);
        Phone.pause();
        page.findViewById(R.id.tv_close_door).performClick();
        Phone.waitFor(() -> !door.locks.get(0).open);

        // The main screen closes (releasing the door manager) while a lock-state request is out:
        // its late reply still shows (cleared first to see it arrive) and nothing crashes.
        ((TextView) page.findViewById(R.id.tv_lock_state)).setText("");
        DoorManager.getInstance().refreshLockState();
        DoorManager.getInstance().release();
        Phone.waitFor(() -> text(page, R.id.tv_lock_state).equals("门锁已激活"));
    }
}
