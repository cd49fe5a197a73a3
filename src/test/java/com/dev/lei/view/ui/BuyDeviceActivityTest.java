/*
 * Walks a logged-in user who has no car from the home screen's no-car prompt to BuyDeviceActivity,
 * then fills in the purchase form and submits it twice. The first submit uses a seven-digit phone
 * number, which is refused with a toast and must leave the account's purchases in the store empty.
 * The second uses a full number, after which the screen finishes and the store holds the mobile,
 * address and car model that were sent. The shown helper finds the visible home fragment so that
 * its tab row can be clicked.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stub.server.ApiStore;

/** J13: a user without a car applies to buy a device; a wrong phone number is refused. */
@RunWith(RobolectricTestRunner.class)
public class BuyDeviceActivityTest {

    @Test
    public void applicationFromTheNoCarPromptIsKept() {
        ApiStore store = Phone.servers();
        store.addAccount("13900130201", "123456");
        Phone.logIn("13900130201", "123456");
        MainActivity main = Phone.waitForNext(MainActivity.class);
        // Idling the main looper lets MainActivity's fragment transactions run, so shown finds a
        // fragment that has a view.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = shown(main);
        // The tabs are the children of the table view's first child. Tapping the tab at index 1
        // raises the dialog that holds the buy-device entry.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.table)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_device).performClick();
        BuyDeviceActivity buy = Phone.next(BuyDeviceActivity.class);

        ((EditText) buy.findViewById(R.id.et_name)).setText("李四");
        ((EditText) buy.findViewById(R.id.et_phone)).setText("1390013");
        ((EditText) buy.findViewById(R.id.et_city)).setText("杭州");
        ((EditText) buy.findViewById(R.id.et_car_type)).setText("轿车");
        // A phone number of only seven digits fails validation, so the hint toast appears and
        // nothing reaches the store.
        buy.findViewById(R.id.tv_submit).performClick();
        assertEquals(buy.getString(R.string.hint_input_real_phone), Phone.lastToast());
        assertTrue(store.purchasesOf("13900130201").isEmpty());

        ((EditText) buy.findViewById(R.id.et_phone)).setText("13900130202");
        // Runs any main-thread work that is still posted before the form is submitted again.
        shadowOf(Looper.getMainLooper()).idle();
        buy.findViewById(R.id.tv_submit).performClick();
        // The accepted submit completes asynchronously, and the screen finishing marks its end.
        Phone.waitFor(buy::isFinishing);
        assertEquals("提交成功，我们会尽快与您联系", Phone.lastToast());
        // The purchase is stored under the logged-in account's mobile, while the form's phone goes
        // into its mobile field.
        Map<String, Object> sent = store.purchasesOf("13900130201").get(0);
        assertEquals("13900130202", sent.get("mobile"));
        assertEquals("杭州", sent.get("address"));
        assertEquals("轿车", sent.get("carModel"));
    }

    /**
     * Returns the first fragment in the content container that is not hidden, or null if there is
     * none. Callers use the result without checking for null.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
