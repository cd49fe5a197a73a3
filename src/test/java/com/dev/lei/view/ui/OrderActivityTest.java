/*
 * Logs in a car owner, opens the car settings, moves to the oil screen and asks to cut the oil,
 * then checks the password dialog. A wrong password leaves the dialog open, shows a toast and
 * keeps car.oilOpen true. The login password closes the dialog and sets oilOpen false on the
 * server's car record. Every tap goes through slowTap, so the screens' one-second click guard lets
 * it through.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.VerifyPasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

/** J13: the oil circuit screen of the car settings cuts the oil after the account password. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void oilIsCutOnlyWithTheRightPassword() {
        ApiStore.Car car = Phone.servers().addCar("13900130301", "860000130301", "沪A13301");
        // No account is added for this mobile. The dialog below accepts the same 123456, so that
        // is the account's password.
        Phone.logIn("13900130301", "123456");
        Phone.waitForNext(MainActivity.class);
        // CarSetActivity.start takes the current car, which may still be null when the main screen
        // has just opened.
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);
        CarSetActivity.start(AppDataManager.getInstance().getCurrentCar());
        CarSetActivity settings = Phone.next(CarSetActivity.class);
        slowTap(settings.findViewById(R.id.label_oil));
        OrderActivity oil = Phone.next(OrderActivity.class);

        slowTap(oil.findViewById(R.id.ll_oil_break));
        VerifyPasswordDialog dialog = (VerifyPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("654321");
        slowTap(dialog.findViewById(R.id.tv_confirm));
        Phone.waitFor(() -> "密码错误".equals(Phone.lastToast()));
        assertTrue(dialog.isShowing());
        assertTrue(car.oilOpen);

        ((EditText) dialog.findViewById(R.id.et_input)).setText("123456");
        slowTap(dialog.findViewById(R.id.tv_confirm));
        Phone.waitFor(() -> !dialog.isShowing());
        assertFalse(car.oilOpen);
    }

    /** A tap more than a second after the last, as the screens' fast-click guard wants. */
    private static void slowTap(android.view.View v) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it; the tap below still happens.
            Thread.currentThread().interrupt();
        }
        v.performClick();
    }
}
