/*
 * Tests the account-and-security screen. One test checks that each row starts its own screen; the
 * other checks that the login-device list shows this login's device and removes it. The removal is
 * then confirmed on the server through ApiClient. Each test logs in with its own number, and
 * @After clears the session.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.LoginDevice;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiStore;

/** J17: account and security, reached from the settings, and the list of login devices. */
@RunWith(RobolectricTestRunner.class)
public class SetAccountSecureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Idling after the reset runs the work it posted before the next test starts.
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRowsReachTheirScreens() {
        logIn("13900170301");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.label_account_secure).performClick();
        SetAccountSecureActivity secure = Phone.next(SetAccountSecureActivity.class);

        // Parallel arrays: row i must start screens[i].
        int[] rows = {R.id.label_gesture, R.id.label_password, R.id.label_change_phone, R.id.label_login_device};
        Class<?>[] screens = {SetGestureActivity.class, ChangePasswordActivity.class, ChangePhoneActivity.class,
                LoginRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            secure.findViewById(rows[i]).performClick();
            // Read after each click, so each intent is paired with the row that started it.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theLoginDevicesAreListedAndOneCanBeRemoved() {
        logIn("13900170302");
        LoginRecordActivity records = Robolectric.buildActivity(LoginRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler);
        // 第一行是说明，之后是登录过的设备
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list has no window, so it is measured and laid out by hand before child 1, the
        // device row, exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView device = list.getChildAt(1).findViewById(R.id.tv_device);
        assertTrue(device.getText().length() > 0);

        // Tapping a device asks for confirmation, and the positive button removes it.
        list.getChildAt(1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // 服务器上也已删除
        List<List<LoginDevice>> left = new ArrayList<>();
        // The result arrives asynchronously in a list the callback can append to. On error nothing
        // is added and the wait below never succeeds.
        ApiClient.getInstance().getLoginDevices(new ResultCallback<List<LoginDevice>>() {
            @Override
            public void onSuccess(List<LoginDevice> result, String msg) {
                left.add(result);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
        Phone.waitFor(() -> !left.isEmpty());
        assertTrue(left.get(0).isEmpty());
    }

    /**
     * The wait consumes the intent the login started, so later getNextStartedActivity calls see
     * only screens this test opened.
     */
    private ApiStore logIn(String mobile) {
        ApiStore store = Phone.servers();
        store.addAccount(mobile, "123456");
        Phone.logIn(mobile, "123456");
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        return store;
    }
}
