/*
 * Runs one long flow through a car's terminal screens. It goes from CarTerminalActivity to the key
 * list, binds a key through TerminalOperateActivity and sets its APN. It then unbinds the key: a
 * wrong password leaves the screen open, and the right one closes it and empties the list. Finally
 * it opens the list started with 4, binds a number there, and reopens that list to see the new
 * row. bind holds the add-and-activate steps both bindings use.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J7: smart keys and locators of a car, bound by number, given an APN, unbound with the password. */
@RunWith(RobolectricTestRunner.class)
public class CarKeyActivityTest {

    @Test
    public void aKeyIsBoundGivenAnApnAndUnboundOnlyWithTheRightPassword() {
        Phone.servers().addCar("13900073001", "860000073001", "沪A73001");
        // Logs in with 123456, the password the unbind step later expects, and leaves a current
        // car set for the terminal screen to start with.
        Phone.openMainScreen("13900073001", "123456");
        CarTerminalActivity.start(AppDataManager.getInstance().getCurrentCar());
        CarTerminalActivity terminals = Phone.next(CarTerminalActivity.class);

        terminals.findViewById(R.id.ll_car_key).performClick();
        CarKeyActivity keys = Phone.next(CarKeyActivity.class);
        bind(keys, "SK000001");
        RecyclerView rows = keys.findViewById(R.id.recycler_view);
        // The list refreshes after the bind answers, so the row count is awaited before the row is
        // read.
        Phone.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("SK000001", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_car_key)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.btn_set_apn).performClick();
        SetSkeyApnActivity apn = Phone.next(SetSkeyApnActivity.class);
        ((EditText) apn.findViewById(R.id.et_apn)).setText("cmnet");
        apn.findViewById(R.id.btn_set).performClick();
        // Setting the APN completes asynchronously, and the success toast marks its end.
        Phone.waitFor(() -> "设置成功".equals(Phone.lastToast()));

        // Tapping a bound key's number opens TerminalOperateActivity for unbinding, with that
        // number on its submit button.
        rows.getChildAt(0).findViewById(R.id.tv_car_key).performClick();
        TerminalOperateActivity unbind = Phone.next(TerminalOperateActivity.class);
        assertEquals("解绑 ID:SK000001", ((TextView) unbind.findViewById(R.id.bt_submit)).getText().toString());
        unbind.findViewById(R.id.bt_submit).performClick();
        // Submitting asks for the account password in a dialog, and both attempts below reuse this
        // dialog.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_input)).setText("654321");
        password.findViewById(R.id.tv_confirm).performClick();
        // The wrong password gives a toast that begins with the error text, and the screen must
        // stay open.
        Phone.waitFor(() -> Phone.lastToast() != null && Phone.lastToast().startsWith("密码错误"));
        assertFalse(unbind.isFinishing());

        ((EditText) password.findViewById(R.id.et_input)).setText("123456");
        password.findViewById(R.id.tv_confirm).performClick();
        // Only the right password finishes the screen. The key list must then become empty.
        Phone.waitFor(unbind::isFinishing);
        Phone.waitFor(() -> rows.getAdapter().getItemCount() == 0);

        // Locators are listed the same way; the list is read again when reopened.
        CarKeyActivity.start(AppDataManager.getInstance().getCurrentCar(), 4);
        bind(Phone.next(CarKeyActivity.class), "LC000001");
        // A second, fresh screen shows the bound locator, so the row comes from a new read of the
        // list rather than the first screen's state.
        CarKeyActivity.start(AppDataManager.getInstance().getCurrentCar(), 4);
        RecyclerView locators = Phone.next(CarKeyActivity.class).findViewById(R.id.recycler_view);
        Phone.waitFor(() -> locators.getChildCount() == 1);
        assertNotNull(locators.getChildAt(0).findViewById(R.id.tv_car_key));
    }

    /** The add button, the number typed in and the activate button, until the answer is in. */
    private static void bind(CarKeyActivity list, String number) {
        list.findViewById(R.id.btn_add).performClick();
        TerminalOperateActivity activate = Phone.next(TerminalOperateActivity.class);
        ((EditText) activate.findViewById(R.id.et_getcode)).setText(number);
        activate.findViewById(R.id.bt_submit).performClick();
        // After submit, the latest dialog is the loading dialog. Its closing marks the server's
        // answer, whether the bind succeeded or not.
        Dialog loading = ShadowDialog.getLatestDialog();
        Phone.waitFor(() -> !loading.isShowing());
    }
}
