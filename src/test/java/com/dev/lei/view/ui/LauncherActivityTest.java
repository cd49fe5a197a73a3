/*
 * Walks a fresh install from launch. The launcher shows the consent dialog, and declining it
 * closes the screen. Accepting it leads to a notification prompt when notifications are off, then
 * a Bluetooth dialog and two Bluetooth permission requests, after which skipping the guide opens
 * the login screen. start builds the launcher from the package's launch intent, and idle advances
 * the main looper by one second after each step.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;
import com.dev.lei.view.widget.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J1: consent, notification prompt, Bluetooth permissions and routing on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private LauncherActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launch intent points at the launcher, so the test exercises
        // the real entry point.
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advancing the clock by one second lets posted and delayed launcher work run before the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void decliningConsentFinishes() {
        LauncherActivity activity = start();
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingAsksForNotificationsAndBluetoothThenGuideLeadsToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications start disabled so that accepting consent leads to the notification prompt.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        LauncherActivity activity = start();

        ((ProtocolDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_confirm).performClick();
        idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the notification prompt must still lead on to the Bluetooth dialog.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog bluetooth = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(bluetooth.isShowing());
        bluetooth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The phone grants the two Bluetooth permissions it is asked for, one after the other.
        ShadowActivity shadow = shadowOf(activity);
        // The permissions are requested one at a time, and each result is fed back before the next
        // request appears, so the loop answers the latest request twice.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Granting in the application as well as reporting the result keeps later permission
            // checks consistent with the answer.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            idle();
        }

        activity.findViewById(R.id.skip).performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
