/*
 * Follows a push from the push library into the app. Both tests call AppSdkInitializer.initSdks,
 * log an account in, deliver a message, find it as the single notification, send its content
 * intent and check that MainActivity comes forward with NEW_TASK, CLEAR_TOP, SINGLE_TOP and the
 * push's dataCate. The first test delivers a notice through AndroidPopupActivity; tapping it
 * passes through PopupPushActivity, which finishes at once. The second test delivers a
 * pass-through JSON message through MessageReceiver. In both tests the running main screen shows
 * the login-disabled dialog, and the first test also checks that the stored user is logged out.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.services.AppSdkInitializer;
import com.dev.lei.utils.AppDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.ApiStore;

/** J11: a push notice or pass-through message, from the push service to the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class PopupPushActivityTest {

    @Test
    public void aTappedNoticeBringsTheRunningMainScreenWithItsExtrasAndTheOpenPageHandlesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiStore store = Phone.servers();
        store.addCar("13900001614", "860000000016014", "沪A16014");
        store.addAccount("13900001614", "pw1614");
        // As the launcher does once consent is given: the push service registers this phone.
        AppSdkInitializer.initSdks(app);
        Phone.logIn("13900001614", "pw1614");
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = Phone.next(MainActivity.class);
        // The main screen tells the server where to push for this account.
        ApiStore.Account account = store.findAccount("13900001614");
        // pushId turning non-empty means the main screen has sent an id to the server. The next
        // line checks that it is this device's id.
        Phone.waitFor(() -> !account.pushId.isEmpty());
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), account.pushId);

        Map<String, String> extras = new HashMap<>();
        extras.put("dataCate", "2");
        // The time extra is the present moment in the yyyy-MM-dd HH:mm:ss form. Locale.ROOT keeps
        // its digits independent of the machine's locale.
        extras.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        AndroidPopupActivity.deliver(app, PopupPushActivity.class, "登录失效", "账号已在别处登录", extras);

        List<Notification> tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, tray.size());
        assertEquals("账号已在别处登录", tray.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Sending the PendingIntent is what a tap on the notice does.
        tray.get(0).contentIntent.send();
        PopupPushActivity popup = Phone.next(PopupPushActivity.class);
        // PopupPushActivity only relays the tap: it is already finishing once it has been created
        // and has started the main screen.
        assertTrue(popup.isFinishing());

        // The main screen that runs comes to the top (not a second one) with the push's extras.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with the three flags checks that each one is set, while allowing any other flag
        // bits on the intent.
        assertEquals(flags, opened.getFlags() & flags);
        assertEquals("2", opened.getStringExtra("dataCate"));

        // The open page got the push: the login has run out.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.hint_login_disable), message.getText().toString());
        // The push ends the stored session as well as showing the dialog.
        assertFalse(AppDataManager.getInstance().getUser().isLogin());
    }

    @Test
    public void aPassThroughMessageReachesTheOpenPageAndItsNoticeBringsTheMainScreenWithItsFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.servers().addCar("13900001615", "860000000016015", "沪A16015");
        Phone.servers().addAccount("13900001615", "pw1615");
        AppSdkInitializer.initSdks(app);
        Phone.logIn("13900001615", "pw1615");
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = Phone.next(MainActivity.class);

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        // Here the body is JSON: its soundText becomes the notification text, and its dataCate
        // reaches the started intent.
        MessageReceiver.deliver(app, "登录失效", "{\"dataCate\":\"2\",\"soundText\":\"账号已在别处登录\",\"time\":\"" + time + "\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is awaited here rather than read at once as in the first test.
        Phone.waitFor(() -> shadowOf(manager).size() == 1);
        // The open page got the push as it came: the login has run out.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog is checked before the notice is tapped, so it comes from the message
        // arriving, not from the tap.
        assertEquals(main.getString(R.string.hint_login_disable), message.getText().toString());

        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("账号已在别处登录", notice.extras.getString(Notification.EXTRA_TEXT));
        notice.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, opened.getFlags() & flags);
        assertEquals("2", opened.getStringExtra("dataCate"));
    }
}
