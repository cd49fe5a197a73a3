/*
 * Covers deleting an account from the about screen through its dialog. Each test first creates an
 * account in the server's store and logs in, waiting until the login has started another activity.
 * open() then builds the about screen, taps the delete label and waits for the dialog's account
 * field to hold the number. The success path requests a code and types the one the store last
 * issued for that number. After confirming, it checks that the account is gone, that the follow-up
 * alert's negative button starts LoginActivity, and that the user is logged out. The refusal path
 * confirms with the code field empty.
 */
package com.dev.lei.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

/** J17: deleting the account from the about screen, confirmed with a code sent to its number. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountDialogTest {

    /**
     * This is Robolectric's application for the running test, used for string resources and for
     * reading which activities were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * After each test the logged-in session is cleared, and the main looper is drained so that
     * work posted by the reset runs before the next test.
     */
    @After
    public void logOut() {
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCodeDeletesTheAccountAndLogsOut() {
        ApiStore store = logIn("13900170401");
        Dialog dialog = open();
        dialog.findViewById(R.id.tv_vertify_code).performClick();
        // Once a code has been requested, the code button's label becomes a countdown ending in
        // this suffix, so by then the store has a code to hand out.
        Phone.waitFor(() -> ((TextView) dialog.findViewById(R.id.tv_vertify_code)).getText().toString().endsWith("s后重新获取"));
        ((EditText) dialog.findViewById(R.id.et_code)).setText(store.lastCode("13900170401"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Success shows as an AlertDialog becoming the latest dialog.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(store.findAccount("13900170401"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Draining the main looper lets the button's handler finish before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes what it returns. logIn already took the activity started
        // by login, so this reads the one started by the button.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppDataManager.getInstance().getUser().isLogin());
    }

    @Test
    public void anEmptyCodeIsRefused() {
        ApiStore store = logIn("13900170402");
        Dialog dialog = open();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // With no code typed, the dialog shows the input-check string as a toast and stays open,
        // and the account stays in the store.
        assertEquals(app.getString(R.string.inputcheck), Phone.lastToast());
        assertTrue(dialog.isShowing());
        assertNotNull(store.findAccount("13900170402"));
    }

    /**
     * Creates the account with a fixed password and logs in with it. Waiting on
     * getNextStartedActivity also takes that activity off the queue.
     */
    private ApiStore logIn(String mobile) {
        ApiStore store = Phone.servers();
        store.addAccount(mobile, "123456");
        Phone.logIn(mobile, "123456");
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        return store;
    }

    /** Opens the about screen, taps "delete account" and waits for the account's number to show. */
    private static Dialog open() {
        // setup() takes the about screen through create, start, resume and visible, so its views
        // can be clicked.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.label_delete_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeleteAccountDialog);
        // The account field is filled later. Eleven characters is the length of the mobile numbers
        // used here.
        Phone.waitFor(() -> ((EditText) dialog.findViewById(R.id.account)).getText().length() == 11);
        return dialog;
    }
}
