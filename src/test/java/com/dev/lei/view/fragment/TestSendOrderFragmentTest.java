/*
 * Checks the debug page that sends lock and unlock commands repeatedly. Each test logs in with a
 * car, waits for the current car and opens the page through the test host activity. The first test
 * runs three sends at a one-second interval and checks the log, the car's final lock state and the
 * start button. The second leaves the count empty and expects a refusal. @After resets the session
 * so each test starts logged out.
 */
package com.dev.lei.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.TestFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J19: the debug page that repeats lock and unlock commands at an interval. */
@RunWith(RobolectricTestRunner.class)
public class TestSendOrderFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        AppDataManager.getInstance().resetSession();
        // Running queued main-thread work lets anything the reset posted finish inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alternatingCommandsAreSentTheGivenNumberOfTimes() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900190101", "860000190101", "沪A19101");
        View page = open("13900190101");
        // The option picked here is the one whose run alternates, starting with a lock.
        page.findViewById(R.id.rb_3).performClick();
        ((EditText) page.findViewById(R.id.et_count)).setText("3");
        ((EditText) page.findViewById(R.id.et_interval)).setText("1");
        page.findViewById(R.id.btn_start).performClick();
        // The start button stays disabled while the task runs.
        assertFalse(page.findViewById(R.id.btn_start).isEnabled());

        TextView log = page.findViewById(R.id.tv_log);
        Phone.waitFor(() -> log.getText().toString().endsWith("任务执行完成"));
        String text = log.getText().toString();
        // Three alternating sends go lock, unlock, lock: two locks and one unlock, and the last
        // leaves car.lock true.
        assertEquals(2, count(text, "下发上锁成功"));
        assertEquals(1, count(text, "下发开锁成功"));
        assertTrue(text.indexOf("下发上锁成功") < text.indexOf("下发开锁成功"));
        assertTrue(car.lock);
        // Finishing the task enables the button again.
        assertTrue(page.findViewById(R.id.btn_start).isEnabled());
    }

    @Test
    public void anEmptyCountIsRefused() {
        Phone.servers().addCar("13900190102", "860000190102", "沪A19102");
        View page = open("13900190102");
        ((EditText) page.findViewById(R.id.et_interval)).setText("1");
        page.findViewById(R.id.btn_start).performClick();
        assertEquals("次数和间隔都必须大于0", Phone.lastToast());
        // A refused start never disables the button or writes to the log.
        assertTrue(page.findViewById(R.id.btn_start).isEnabled());
        assertEquals("", ((TextView) page.findViewById(R.id.tv_log)).getText().toString());
    }

    /** Logs in with the car, and opens the page as the test screen does. */
    private View open(String mobile) {
        Phone.logIn(mobile, "123456");
        Phone.waitForNext(MainActivity.class);
        // The page works on the current car, which is set after the main screen appears.
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);
        // The "key_intent" extra "sendOrder" selects which fragment the host activity shows.
        Intent intent = new Intent(app, TestFragmentActivity.class).putExtra("key_intent", "sendOrder");
        TestFragmentActivity host = Robolectric.buildActivity(TestFragmentActivity.class, intent).setup().get();
        // The host puts the chosen fragment in fl_content.
        return host.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
    }

    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the count:
        // "x上y上" split on "上" gives 3 pieces, so 2.
        return text.split(part, -1).length - 1;
    }
}
