/*
 * Checks the two ways of issuing a temporary password for a door's lock, starting from the door
 * settings screen. The online form sends a chosen password to the lock, which the server records
 * as a new key and the copy dialog puts on the clipboard. The offline form yields an eight-digit
 * password shown both on screen and in the copy dialog. Each test adds its own door for its own
 * account, and the door manager is released after each test.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.view.widget.CopyPasswordDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

/** J12: online and offline temporary passwords for a door's lock, each offered for copying. */
@RunWith(RobolectricTestRunner.class)
public class DoorTempPasswordTypeActivityTest {

    /**
     * The door added by the latest openTempPasswords call; the tests read its lock's keys to see
     * what the server recorded.
     */
    private ApiStore.Door door;

    /** MainActivity releases the door manager (and its lock poll) when it closes. */
    @After
    public void closeMainScreen() {
        // Releasing here keeps the lock poll started by the door tab from running on into the next
        // test.
        DoorManager.getInstance().release();
    }

    /** The door tab → settings → temporary password. */
    private DoorTempPasswordTypeActivity openTempPasswords(String mobile) {
        // The last two digits of the mobile number make the house number and the lock address
        // unique per test; for example, a number ending in 31 gives house 7-731 and an address
        // ending 31:02.
        String houseNo = "7-7" + mobile.substring(9);
        door = Phone.servers().addDoor(mobile, houseNo, "A4:C1:38:00:" + mobile.substring(9) + ":02");
        Phone.doorSettings(mobile, houseNo).findViewById(R.id.label_temp_password).performClick();
        return Phone.next(DoorTempPasswordTypeActivity.class);
    }

    @Test
    public void onlinePasswordGoesToTheLockAndIsCopied() {
        openTempPasswords("13900000031").findViewById(R.id.ll_online).performClick();
        DoorPasswordNetActivity online = Phone.next(DoorPasswordNetActivity.class);
        ((EditText) online.findViewById(R.id.et_root_key)).setText("123456");
        ((EditText) online.findViewById(R.id.et_password)).setText("80808080");
        ((EditText) online.findViewById(R.id.et_begin_time)).setText("2030-01-01 08:00");
        ((EditText) online.findViewById(R.id.et_end_time)).setText("2030-01-01 20:00");
        online.findViewById(R.id.btn_submit).performClick();
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CopyPasswordDialog);
        // The issued password is recorded as the lock's third key, with a nickname built from the
        // password.
        assertEquals("临时密码 80808080", door.locks.get(0).keys.get(2).get("nickname"));

        CopyPasswordDialog copy = (CopyPasswordDialog) ShadowDialog.getLatestDialog();
        assertEquals("80808080", ((TextView) copy.findViewById(R.id.tv_desc)).getText().toString());
        copy.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) online.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("80808080", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(online.isFinishing());
    }

    @Test
    public void offlinePasswordIsMadeForTheLockAndShown() {
        openTempPasswords("13900000032").findViewById(R.id.ll_offline).performClick();
        DoorPasswordOfflineActivity offline = Phone.next(DoorPasswordOfflineActivity.class);
        ((EditText) offline.findViewById(R.id.et_root_key)).setText("123456");
        offline.findViewById(R.id.btn_submit).performClick();
        TextView password = offline.findViewById(R.id.tv_password);
        Phone.waitFor(() -> password.getText().length() > 0);
        assertTrue(password.getText().toString().matches("\\d{8}"));
        CopyPasswordDialog copy = (CopyPasswordDialog) ShadowDialog.getLatestDialog();
        assertEquals(password.getText().toString(), ((TextView) copy.findViewById(R.id.tv_desc)).getText().toString());
    }
}
