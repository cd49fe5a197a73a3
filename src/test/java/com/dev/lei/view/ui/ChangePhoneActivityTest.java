/*
 * Checks the two steps of ChangePhoneActivity. The first step asks for a code for the logged-in
 * number, shown in a disabled field. The second asks for a code for a new number, typed into the
 * field once it is enabled and cleared. Success finishes the screen, opens LoginActivity and moves
 * the ApiStore account to the new number. A wrong code stays on the first step, and an empty code
 * is refused on the phone before anything is sent.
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
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J17: changing the phone number takes a code for the current number, then one for the new number. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoStepsWithCodesMoveTheAccountToTheNewNumber() {
        ApiStore store = logIn("13900170201");
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.et_phone);
        assertEquals("13900170201", phone.getText().toString());
        // The current number cannot be edited during the first step.
        assertFalse(phone.isEnabled());

        enterCode(screen, store, "13900170201");
        // Passing the first step enables the number field and empties it, ready for the new
        // number.
        Phone.waitFor(phone::isEnabled);
        assertEquals("", phone.getText().toString());

        phone.setText("13900170299");
        enterCode(screen, store, "13900170299");
        Intent[] next = new Intent[1];
        Phone.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The old number no longer has an account, and the new one does, so the account was moved
        // rather than copied.
        assertNull(store.findAccount("13900170201"));
        assertEquals("13900170299", store.findAccount("13900170299").mobile);
    }

    @Test
    public void aWrongCodeForTheCurrentNumberStaysOnTheFirstStep() {
        logIn("13900170202");
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        screen.findViewById(R.id.tv_verify_code).performClick();
        Phone.waitFor(() -> codeSent(screen));
        ((EditText) screen.findViewById(R.id.et_code)).setText("000000x");
        screen.findViewById(R.id.tv_next).performClick();
        Phone.waitFor(() -> "验证码错误".equals(Phone.lastToast()));
        // A refused code leaves the field disabled and still holding the current number.
        assertFalse(screen.findViewById(R.id.et_phone).isEnabled());
        assertEquals("13900170202", ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void noCodeIsRefusedBeforeSending() {
        logIn("13900170203");
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        screen.findViewById(R.id.tv_next).performClick();
        // Read without waiting, because an empty code is caught on the phone before any request is
        // made.
        assertEquals("请输入验证码", Phone.lastToast());
    }

    private ApiStore logIn(String mobile) {
        ApiStore store = Phone.servers();
        store.addAccount(mobile, "123456");
        Phone.logIn(mobile, "123456");
        // Uses up the login's main-screen intent, so the later wait finds only the intent that
        // ChangePhoneActivity starts.
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        return store;
    }

    /** The code button counts down once the server has sent the code. */
    private static boolean codeSent(ChangePhoneActivity screen) {
        // Matches only the suffix, because the seconds in front of it keep changing during the
        // countdown.
        return ((TextView) screen.findViewById(R.id.tv_verify_code)).getText().toString().endsWith("s后重新获取");
    }

    /** Asks for a code for the number, then types the code the stand-in sent and taps next. */
    private static void enterCode(ChangePhoneActivity screen, ApiStore store, String mobile) {
        screen.findViewById(R.id.tv_verify_code).performClick();
        Phone.waitFor(() -> codeSent(screen));
        ((EditText) screen.findViewById(R.id.et_code)).setText(store.lastCode(mobile));
        screen.findViewById(R.id.tv_next).performClick();
    }
}
