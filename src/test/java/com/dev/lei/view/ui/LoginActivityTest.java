/*
 * Drives the login screen through Phone and checks its three outcomes. A good password starts
 * MainActivity and marks the stored user as logged in. A wrong one shows the server's message in
 * an alert and starts nothing. The WeChat icon ends in an error toast. Each account is added to
 * Phone.servers() before logging in, and each test reads the application's started-activity queue
 * to see where the screen went.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J3: password login and WeChat login against the server and sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void passwordLoginStoresTheSessionAndOpensTheMainScreen() {
        Phone.servers().addAccount("13900000001", "secret1");
        Phone.logIn("13900000001", "secret1");
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it saw. getNextStartedActivity
        // removes that intent from the queue, so each poll reads it once.
        Phone.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(AppDataManager.getInstance().getUser().isLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        Phone.servers().addAccount("13900000002", "secret2");
        LoginActivity login = Phone.logIn("13900000002", "wrong");
        Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号或密码错误", shadowOf(alert).getMessage().toString());
        assertFalse(login.isFinishing());
        // Null means the failed login started no activity at all, not merely a different one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weChatLoginReportsThatWeChatIsUnavailable() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_wx).performClick();
        Phone.waitFor(() -> Phone.lastToast() != null && Phone.lastToast().startsWith("Error:"));
        // The wait only looks for the "Error:" prefix; this text check is what tells this failure
        // apart from other errors.
        assertTrue(Phone.lastToast().contains("没有安装"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
