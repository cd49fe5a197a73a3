/*
 * Checks ChangePasswordActivity in three cases. A wrong old password is refused by the server, and
 * two different new passwords are refused on the phone before any request. A correct change opens
 * LoginActivity, and the new password then logs in. Each test adds an account with password 123456
 * and logs in through logIn; fill types the three fields, taps confirm and runs the main looper
 * once.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J17: changing the password checks the old one first; success sends the user back to login. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        AppDataManager.getInstance().resetSession();
        // Runs the work that resetSession posted to the main thread, before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        ApiStore store = logIn("13900170101");
        ChangePasswordActivity screen = fill("wrong1", "newpass1", "newpass1");
        // A wrong old password needs a reply from the server, so the toast is awaited rather than
        // read at once.
        Phone.waitFor(() -> Phone.lastToast() != null);
        assertEquals("密码错误", Phone.lastToast());
        assertFalse(screen.isFinishing());
        assertEquals("123456", store.findAccount("13900170101").password);
        // logIn already used up the main screen's intent, so any intent found here would have come
        // from the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void twoDifferentNewPasswordsAreRefusedBeforeSending() {
        ApiStore store = logIn("13900170102");
        ChangePasswordActivity screen = fill("123456", "newpass1", "newpass2");
        // No wait is needed, because this check is made on the phone and the toast exists right
        // after fill's idle.
        assertEquals(screen.getString(R.string.hint_password_error_twice), Phone.lastToast());
        assertFalse(screen.isFinishing());
        assertEquals("123456", store.findAccount("13900170102").password);
    }

    @Test
    public void theNewPasswordReturnsToLoginAndLogsIn() {
        ApiStore store = logIn("13900170103");
        ChangePasswordActivity screen = fill("123456", "newpass3", "newpass3");
        Intent[] next = new Intent[1];
        // The next started activity after the login's intent is the one opened by the successful
        // change.
        Phone.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("newpass3", store.findAccount("13900170103").password);

        Phone.logIn("13900170103", "newpass3");
        // Logging in with the new password reaches MainActivity, which shows the server kept the
        // change.
        Phone.waitForNext(MainActivity.class);
    }

    private ApiStore logIn(String mobile) {
        ApiStore store = Phone.servers();
        store.addAccount(mobile, "123456");
        Phone.logIn(mobile, "123456");
        // Uses up the intent that the login starts, so later getNextStartedActivity calls see only
        // intents opened by the screen under test.
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        return store;
    }

    private static ChangePasswordActivity fill(String old, String password, String again) {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new)).setText(password);
        ((EditText) screen.findViewById(R.id.et_new2)).setText(again);
        screen.findViewById(R.id.tv_confirm).performClick();
        // Runs the posted main-thread work, so checks that need no server reply see its effect
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
