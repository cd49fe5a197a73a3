package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.view.widget.WaitActivateDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiStore;

import java.util.Arrays;
import java.util.Map;

/** J12: a lock key's alarm, linked users, name, and deletion with the lock's admin password. */
@RunWith(RobolectricTestRunner.class)
public class DoorKeyInfoActivityTest {

    private ApiStore.Door door;

    /** MainActivity releases the door manager (and its lock poll) when it closes. */
    @After
    public void closeMainScreen() {
        DoorManager.getInstance().release();
    }

    /** The door tab → settings → keys → the fingerprint key (the lock's second key). */
    private DoorKeyInfoActivity openFingerprintKey(String mobile) {
        String houseNo = "5-5" + mobile.substring(9);
        door = Phone.servers().addDoor(mobile, houseNo, "A4:C1:38:00:" + mobile.substring(9) + ":01");
        DoorSetActivity set = Phone.doorSettings(mobile, houseNo);
        Phone.pause();
        set.findViewById(R.id.label_door_key).performClick();
        DoorKeyManagerActivity keys = Phone.next(DoorKeyManagerActivity.class);
        RecyclerView list = keys.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        return Phone.next(DoorKeyInfoActivity.class);
    }

    @Test
    public void deletionNeedsTheLockAdminPassword() {
        DoorKeyInfoActivity info = openFingerprintKey("13900000021");
        info.findViewById(R.id.btn_delete).performClick();
        Phone.typeOnDoorKeyboard("654321");
        Phone.waitFor(() -> "管理员密码错误".equals(Phone.lastToast()));
        assertEquals(2, door.locks.get(0).keys.size());
        assertFalse(info.isFinishing());

        info.findViewById(R.id.btn_delete).performClick();
        Phone.typeOnDoorKeyboard("123456");
        Phone.waitFor(info::isFinishing);
        assertEquals(1, door.locks.get(0).keys.size());
    }

    @Test
    public void alarmOnLinksTheChosenUsersAndRenameShowsTheNewName() {
        DoorKeyInfoActivity info = openFingerprintKey("13900000022");
        Map<String, Object> key = door.locks.get(0).keys.get(1);
        View linkedUsers = info.findViewById(R.id.ll_key_un_bind);
        assertEquals(View.GONE, linkedUsers.getVisibility());
        info.findViewById(R.id.switch_alarm).performClick();
        Phone.waitFor(() -> linkedUsers.getVisibility() == View.VISIBLE);
        assertTrue(((SwitchButton) info.findViewById(R.id.switch_alarm)).isChecked());
        assertEquals(1, key.get("isAlarm"));

        // The door's users: the admin (authorisation "0") is the only one.
        linkedUsers.performClick();
        DoorKeyBindUserListActivity users = Phone.next(DoorKeyBindUserListActivity.class);
        RecyclerView list = users.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> list.getChildCount() == 2);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_item)).setChecked(true);
        list.getChildAt(1).findViewById(R.id.btn_confirm).performClick();
        Phone.waitFor(users::isFinishing);
        assertEquals(Arrays.asList("0"), door.locks.get(0).alarmUsers.get(key.get("id").toString()));

        info.findViewById(R.id.ll_key_name).performClick();
        AddKeyInfoActivity rename = Phone.next(AddKeyInfoActivity.class);
        ((EditText) rename.findViewById(R.id.et_content)).setText("大门指纹");
        rename.findViewById(R.id.btn_confirm).performClick();
        Phone.waitFor(rename::isFinishing);
        assertEquals("大门指纹", ((TextView) info.findViewById(R.id.tv_key_name)).getText().toString());
        assertEquals("大门指纹", key.get("nickname"));
    }

    /**
     * Taps delete on the fingerprint key and types the admin password: the wait for the lock opens.
     * From here only the wait asks about the lock: the door tab's own poll stops (as when the main
     * screen closes).
     */
    private WaitActivateDialog startDeletion(String mobile) {
        DoorKeyInfoActivity info = openFingerprintKey(mobile);
        info.findViewById(R.id.btn_delete).performClick();
        Phone.typeOnDoorKeyboard("123456");
        DoorManager.getInstance().release();
        return (WaitActivateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWaitCancelledWhileTheLockIsAskedAsksNoMore() {
        WaitActivateDialog wait = startDeletion("13900000023");
        // The stand-in holds the wait's first lock-state request until the user has cancelled; the
        // lock is gone by then, so each request that reaches the stand-in shows its error.
        synchronized (Phone.servers()) {
            door.locks.clear();
            shadowOf(Looper.getMainLooper()).idle();
            wait.findViewById(R.id.btn_confirm).performClick();
        }
        Phone.waitFor(() -> "门锁不存在".equals(Phone.lastToast()));
        int shown = ShadowToast.shownToastCount();
        // 10 s, well past the wait's 3 s poll.
        long until = SystemClock.uptimeMillis() + 10_000;
        Phone.waitFor(() -> SystemClock.uptimeMillis() > until);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void aLockStateReplyAfterTheWaitReleasedItsHandlerDoesNotCrash() {
        WaitActivateDialog wait = startDeletion("13900000024");
        // The stand-in holds the wait's first lock-state request until the handler is released.
        synchronized (Phone.servers()) {
            door.locks.clear();
            shadowOf(Looper.getMainLooper()).idle();
            wait.releaseHandler();
        }
        // The reply, an error as the lock is gone, is shown.
        Phone.waitFor(() -> "门锁不存在".equals(Phone.lastToast()));
    }
}
