package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.services.RequestThrottle;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.Label51;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lockpattern.widget.LockPatternView;

/** J3: a gesture pattern set in the settings unlocks the app after a relaunch. */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    /** Draws the cells (0 to 8, by rows) on the screen's pattern view with one finger. */
    static void draw(Activity screen, int... cells) {
        LockPatternView view = screen.findViewById(R.id.lockPatternView);
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = w * (cells[i] % 3) + w / 2;
            float y = h * (cells[i] / 3) + h / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * The preferences (pattern, consent) outlive a test here, as SPUtils keeps them in memory; leave
     * them as on a fresh install.
     */
    @After
    public void freshInstall() {
        SPUtils.getInstance().clear();
    }

    @Test
    public void patternSetInSettingsUnlocksAfterRelaunchAndAWrongOneIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.servers().addAccount("13900000021", "pw2121");
        Phone.logIn("13900000021", "pw2121");
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.label_account_secure).performClick();
        SetAccountSecureActivity secure = Phone.next(SetAccountSecureActivity.class);
        secure.findViewById(R.id.label_gesture).performClick();
        SetGestureActivity setGesture = Phone.next(SetGestureActivity.class);
        ((Label51) setGesture.findViewById(R.id.label_gesture)).getSwitch().performClick();
        CreateGestureActivity create = Phone.next(CreateGestureActivity.class);
        draw(create, 0, 1, 2, 5, 8);
        draw(create, 0, 1, 2, 5, 8);
        assertTrue(create.isFinishing());

        // Relaunch: a new process, where the time of the last check starts at 0, with the consent
        // and the guide behind the user as the first launch left them. The launcher routes the
        // logged-in user to the main screen, which asks for the pattern.
        RequestThrottle.setLastCheckTime(0);
        SPUtils.getInstance().put("key_protocol", true);
        AppDataManager.getInstance().setFirstInstall(false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        Phone.next(MainActivity.class);
        GestureLoginActivity unlock = Phone.next(GestureLoginActivity.class);
        draw(unlock, 0, 3, 6, 7, 8);
        assertEquals("手势密码错误，请重新绘制", ((TextView) unlock.findViewById(R.id.messageTv)).getText().toString());
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 1, 2, 5, 8);
        assertTrue(unlock.isFinishing());
    }
}
