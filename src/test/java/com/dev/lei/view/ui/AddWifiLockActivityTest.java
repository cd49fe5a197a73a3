/*
 * Walks the Wi-Fi lock wizard under Robolectric. Each case starts on a logged-in door tab with one
 * door that has no lock, then taps that row's lock button. Location permission and the GPS
 * provider are set on the shadow application and LocationManager between taps, so the tests can
 * check which gate keeps the wizard closed and which dialog text appears. Inside the wizard,
 * networks are joined through Phone.joinWifi while the tests watch the network label and the
 * confirm button. The last case walks every step, runs an ApLockDevice stub until it reports a
 * joined SSID, and then steps the main looper clock until the button shows the retry text.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.view.fragment.DoorFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import stub.lock.ApLockDevice;

/** J12: the Wi-Fi lock wizard's gates (location, Wi-Fi, password) and a failed registration. */
@RunWith(RobolectricTestRunner.class)
public class AddWifiLockActivityTest {

    /**
     * The shadowed application shared by every helper: permissions and the location provider are
     * set on its shadow, and started activities are read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by doorTabWithADoorWithoutLock and read by tapBindLock, so the first of these must run
     * before the second in each test.
     */
    private RecyclerView doorRows;

    /** MainActivity releases the door manager (and its lock poll) when it closes. */
    @After
    public void closeMainScreen() {
        // The manager is a process-wide instance, so releasing it after every test keeps one
        // test's door state from reaching the next.
        DoorManager.getInstance().release();
    }

    /**
     * Sets both gates the wizard checks, the fine-location permission and the GPS provider. A
     * second call replaces the first, which is how the first test steps through three combinations
     * on the same door row.
     */
    private void locationAllowed(boolean permission, boolean on) {
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Logged in, on the door tab, with one door that has no lock yet. */
    private void doorTabWithADoorWithoutLock(String mobile) {
        // The door name is "9-9" plus the mobile number from index 9 on, so 13900000041 gives
        // 9-941 and each test gets its own door; the null third argument leaves the door without a
        // lock, and that is what routes the row's button to the wizard.
        Phone.servers().addDoor(mobile, "9-9" + mobile.substring(9), null);
        Phone.logIn(mobile, "123456");
        // Logging in starts another screen; waiting for it and then popping it keeps the later
        // getNextStartedActivity checks from seeing it.
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
        doorRows = Phone.show(new DoorFragment()).getView().findViewById(R.id.rv_door_list);
        // Waits for the fragment to bind its one door row, because tapBindLock clicks child 0.
        Phone.waitFor(() -> doorRows.getChildCount() == 1);
    }

    /** The door row's lock button (a door without lock goes to the wizard). */
    private void tapBindLock() {
        Phone.pause();
        doorRows.getChildAt(0).findViewById(R.id.ll_terminal).performClick();
        // Runs the posted work, such as a dialog or a started activity, before the test inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the standard message view of the latest dialog; it throws if no dialog was shown.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(AddWifiLockActivity wizard, int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    @Test
    public void theWizardOpensOnlyWithLocationPermissionAndLocationOn() {
        // Permission denied with location on: no screen starts and the dialog asks for the
        // permission.
        locationAllowed(false, true);
        doorTabWithADoorWithoutLock("13900000041");
        tapBindLock();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("请在设置中开启定位权限", dialogMessage());

        // Permission granted with GPS off: a different dialog, and still no wizard.
        locationAllowed(true, false);
        tapBindLock();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("定位服务未开启，请先打开手机定位", dialogMessage());

        // With both gates open, Phone.next must find the wizard among the started activities.
        locationAllowed(true, true);
        tapBindLock();
        Phone.next(AddWifiLockActivity.class);
    }

    @Test
    public void withoutWifiOrWithAnEmptyPasswordTheWizardDoesNotGoOn() {
        locationAllowed(true, true);
        doorTabWithADoorWithoutLock("13900000042");
        tapBindLock();
        AddWifiLockActivity wizard = Phone.next(AddWifiLockActivity.class);
        // Before any network is joined, the label shows the quoted prompt and confirm stays
        // disabled.
        assertEquals("WI-FI: \"请将手机连接上家里的WI-FI\"", text(wizard, R.id.tv_wifi_name));
        assertFalse(wizard.findViewById(R.id.btn_confirm).isEnabled());

        Phone.joinWifi("HomeNet");
        // The label is updated asynchronously after the join, so the test waits for it instead of
        // asserting at once.
        Phone.waitFor(() -> text(wizard, R.id.tv_wifi_name).equals("WI-FI: HomeNet"));
        wizard.findViewById(R.id.btn_confirm).performClick();
        // A network name enables confirm, but an empty password gives a toast and the wizard stays
        // on step 1 with step 2 hidden.
        assertEquals("请输入WIFI密码", Phone.lastToast());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.desc_step_1).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.desc_step_2).getVisibility());
    }

    @Test
    public void anUnreadableNetworkNameIsAskedForWithTheLocationPermission() {
        locationAllowed(true, true);
        doorTabWithADoorWithoutLock("13900000043");
        Phone.joinWifi("HomeNet");
        tapBindLock();
        AddWifiLockActivity wizard = Phone.next(AddWifiLockActivity.class);

        // The permission is taken back while the wizard is open: Android hides the network name.
        locationAllowed(false, true);
        // With the permission gone, the reported SSID is the platform placeholder, which the
        // wizard shows as its prompt to grant location while confirm stays disabled.
        Phone.joinWifi("<unknown ssid>");
        Phone.waitFor(() -> text(wizard, R.id.tv_wifi_name).equals("WI-FI: 授权并打开定位功能"));
        assertFalse(wizard.findViewById(R.id.btn_confirm).isEnabled());
        // Tapping the label opens an explanation dialog; its positive button makes the runtime
        // request that is read below.
        wizard.findViewById(R.id.tv_wifi_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        locationAllowed(true, true);
        // The connection info is set directly to the real SSID so that, once the grant arrives,
        // the wizard rereads it and finds HomeNet.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        // Returning the same request code with a grant makes the label and the button refresh
        // before the next line, as the asserts show.
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("WI-FI: HomeNet", text(wizard, R.id.tv_wifi_name));
        assertTrue(wizard.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void aLockThatIsOnAnotherDoorFailsToRegisterAndOffersARetry() throws Exception {
        // Another account's door already holds this lock's address, so the server will refuse to
        // register the lock.
        Phone.servers().addDoor("13900000049", "1-101", "A4:C1:38:00:44:44");
        locationAllowed(true, true);
        doorTabWithADoorWithoutLock("13900000044");
        Phone.joinWifi("HomeNet");
        tapBindLock();
        AddWifiLockActivity wizard = Phone.next(AddWifiLockActivity.class);
        ((EditText) wizard.findViewById(R.id.et_wifi_pwd)).setText("homepass1");
        // The password above, then two confirmation checkboxes, each followed by confirm, move the
        // wizard from step 1 through step 3.
        wizard.findViewById(R.id.btn_confirm).performClick();
        ((CheckBox) wizard.findViewById(R.id.cb_confirm_step_2)).setChecked(true);
        wizard.findViewById(R.id.btn_confirm).performClick();
        ((CheckBox) wizard.findViewById(R.id.cb_confirm_step_3)).setChecked(true);
        wizard.findViewById(R.id.btn_confirm).performClick();
        // The stub lock listens on its port while the phone is on the lock's own network, until it
        // records the SSID it was told to join.
        ApLockDevice lock = new ApLockDevice("A4:C1:38:00:44:44", "HXJIOT-WIFILOCK-000-444");
        lock.start(ApLockDevice.PORT);
        try {
            Phone.joinWifi("HXJIOT-WIFILOCK-000-444");
            Phone.waitFor(() -> lock.joinedSsid() != null);
        } finally {
            // Stopped in finally so its port is freed even if the wait fails.
            lock.stop();
        }
        // The wizard tries to register the lock every 5 s of its 60 s countdown.
        for (int s = 0; s < 65 && !text(wizard, R.id.btn_confirm).equals("重试"); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Advancing the looper clock does not run background threads, so the real sleep gives
            // the registration calls time to come back.
            Thread.sleep(50);
        }
        // The server's refusal appears in step 5 along with its error code.
        assertEquals("绑定失败 (门锁已被绑定 错误105014)", text(wizard, R.id.desc_step_5));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.btn_confirm).getVisibility());
        // Retry takes the wizard back to step 1.
        wizard.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.desc_step_1).getVisibility());
    }
}
