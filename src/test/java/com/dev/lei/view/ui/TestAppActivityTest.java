/*
 * Covers the hidden debug entry and the pages it opens. Five clicks on the about screen's help row
 * show a password keypad in a popup, and the keys are pressed while the toast, popup state and
 * started activity are checked. Another test logs in with a car, drains the starts left by login,
 * opens the test screen and clicks each row, checking each new screen's title and the fragment in
 * fl_content. After each test the session is reset and the main looper idled, so the next test
 * starts logged out.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.fragment.TestBleFragment;
import com.dev.lei.view.fragment.TestGpsDataFragment;
import com.dev.lei.view.fragment.TestSendOrderFragment;
import com.dev.lei.view.widget.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: the debug screens behind the about screen's help row, and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class TestAppActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Idling the main looper lets work queued by the reset run before the next test begins.
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveTapsOnHelpAndThePasswordOpenTheTestScreen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View keypad = tapHelpFiveTimes(about);
        // btn_14 acts as the confirm key: pressed with nothing typed, it only shows the prompt
        // toast.
        keypad.findViewById(R.id.btn_14).performClick();
        assertEquals("请输入验证密码", Phone.lastToast());

        // 错误的密码：清空并收起键盘，不打开测试页
        keypad.findViewById(R.id.btn_1).performClick();
        keypad.findViewById(R.id.btn_2).performClick();
        // Digit keys append to the input field, so btn_1 then btn_2 give "12".
        assertEquals("12", ((EditText) keypad.findViewById(R.id.et_input)).getText().toString());
        keypad.findViewById(R.id.btn_14).performClick();
        // A wrong password closes the popup and starts nothing.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // 代码里的验证密码
        View again = tapHelpFiveTimes(about);
        ((EditText) again.findViewById(R.id.et_input)).setText("YOUR_TEST_PASSWORD");
        again.findViewById(R.id.btn_14).performClick();
        // The right password starts the test screen directly from the keypad.
        assertEquals(TestAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTestScreenOpensItsPages() {
        Phone.servers().addCar("13900190001", "860000190001", "沪A19001");
        Phone.logIn("13900190001", "123456");
        // Main must start and a current car must be loaded before the test screen is used, since
        // the GPS page reads that car.
        Phone.waitForNext(MainActivity.class);
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);
        // Each getNextStartedActivity call removes one recorded start, so the loop empties the
        // queue and the Phone.next calls below see only the test screen's starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // 登录后打开的页面与测试页无关
        }
        TestAppActivity test = Robolectric.buildActivity(TestAppActivity.class).setup().get();

        test.findViewById(R.id.tv_gpsData).performClick();
        TestFragmentActivity gps = Phone.next(TestFragmentActivity.class);
        assertEquals("GPS数据", title(gps));
        Fragment gpsPage = page(gps);
        assertTrue(gpsPage instanceof TestGpsDataFragment);
        // 打开时就取一次车辆状态
        TextView log = gpsPage.getView().findViewById(R.id.tv_log);
        String carId = AppDataManager.getCurrentCarId();
        // The log holds the car as carId='<id>', so with id 42 the wait ends when carId='42'
        // appears.
        Phone.waitFor(() -> log.getText().toString().contains("carId='" + carId + "'"));

        test.findViewById(R.id.tv_sendOrder).performClick();
        assertTrue(page(Phone.next(TestFragmentActivity.class)) instanceof TestSendOrderFragment);
        test.findViewById(R.id.tv_offlineBle).performClick();
        TestFragmentActivity ble = Phone.next(TestFragmentActivity.class);
        assertTrue(page(ble) instanceof TestBleFragment);
        // Start then stop on the BLE page only has to run without throwing.
        page(ble).getView().findViewById(R.id.btn_start).performClick();
        page(ble).getView().findViewById(R.id.btn_stop).performClick();

        test.findViewById(R.id.tv_sendBleData).performClick();
        assertEquals("发送蓝牙数据", title(Phone.next(TestBLEActivity.class)));
        test.findViewById(R.id.tv_ble_connect).performClick();
        assertEquals("蓝牙连接测试", title(Phone.next(TestBLEConnectActivity.class)));
    }

    @Test
    public void theAaScreenOpensFromTheTopScreen() {
        // An about screen is set up before AAActivity.start(), which is called without any context
        // argument.
        Robolectric.buildActivity(AboutActivity.class).setup();
        AAActivity.start();
        assertEquals(app.getString(R.string.about_us), title(Phone.next(AAActivity.class)));
    }

    /** Taps the help row five times; the password keypad pops up. */
    private View tapHelpFiveTimes(AboutActivity about) {
        // Exactly five clicks on the help row are used here, after which the popup must be
        // showing.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.label_help).performClick();
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static Fragment page(TestFragmentActivity host) {
        // Each test page activity puts its page in fl_content, so the fragment found there tells
        // which page opened.
        return host.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static String title(Activity activity) {
        // The title is read from the TitleBar widget's title view rather than from the activity
        // title.
        return ((TitleBar) activity.findViewById(R.id.title_bar)).getTitleView().getText().toString();
    }
}
