/*
 * Drives a full logout through the settings screen against the stub server. An account is created
 * and logged into, and its token is checked as known to the server. Then the logout row is
 * clicked, and the test checks four things: the login screen starts, the stored user is marked
 * logged out with no token but keeps its name, and the server no longer finds the token.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.User;
import com.dev.lei.utils.AppDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J3: logging out from the settings ends the session on the server and on the phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        ApiStore store = Phone.servers();
        store.addAccount("13900000031", "secret31");
        Phone.logIn("13900000031", "secret31");
        // Login starts its next screen asynchronously, so waiting for that start ensures the user
        // and token read below come from a finished login.
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        String token = AppDataManager.getInstance().getUser().getAccess_token();
        assertNotNull(store.accountByToken(token));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_login_out).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for, since a lambda may
        // capture only effectively final locals.
        Phone.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        User user = AppDataManager.getInstance().getUser();
        assertFalse(user.isLogin());
        assertNull(user.getAccess_token());
        assertEquals("13900000031", user.getName());
        assertNull(store.accountByToken(token));
    }
}
