/*
 * Drives the brand picker under Robolectric in two ways. The first test opens it straight from an
 * intent and checks that touching the side bar of initials scrolls the list to the matching brand.
 * The second reaches it from a new smart key's logo button and checks that picking a brand goes
 * through a confirm dialog and a result dialog before the screen finishes. The list, row and tap
 * helpers come from CarSteps, and the second test needs the account and car it first adds to
 * Phone's servers.
 */
package com.dev.lei.view.ui;

import static com.dev.lei.view.ui.CarSteps.list;
import static com.dev.lei.view.ui.CarSteps.row;
import static com.dev.lei.view.ui.CarSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.AppStart;
import com.dev.lei.host.Phone;
import com.gjiazhe.wavesidebar.WaveSideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J6: the brand list with its side bar of initials, and its logo mode for a smart key. */
@RunWith(RobolectricTestRunner.class)
public class BrandPickActivityTest {

    @Test
    public void aSideBarLetterJumpsToTheFirstBrandWithThatInitial() {
        // Started from an intent carrying getCarBrand1 = 0, without the login and key steps the
        // second test goes through.
        Intent brands = new Intent(RuntimeEnvironment.getApplication(), BrandPickActivity.class).putExtra("getCarBrand1", 0);
        BrandPickActivity pick = Robolectric.buildActivity(BrandPickActivity.class, brands).setup().get();
        RecyclerView list = list(pick, R.id.lv_car_list);

        // The brands' initials are A, B, C, D, F and J: the fourth of six rows of the bar is D.
        WaveSideBar bar = pick.findViewById(R.id.side_bar);
        // The bar has no size until it is measured and laid out, so it gets 60 by 600 px. If its
        // six letters share the height evenly, each row is 100 px high.
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 60, 600);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = 30, y = 350 lands in the band from 300 to 400, the fourth
        // row, which is D. No move or up event follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 350, 0));
        // A list one row high, so that it can scroll that row to its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row(list, 0).getHeight(), View.MeasureSpec.EXACTLY));
        // The list is laid out after the touch, so the scroll the bar asked for is applied before
        // the first visible row is read.
        list.layout(0, 0, 1080, row(list, 0).getHeight());

        // With the list exactly one row high, the first visible position is the row the bar jumped
        // to.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // A row's texts are its initial header followed by the brand name, so this is the first
        // brand under D.
        assertEquals("[D, 大众]", AppStart.texts(row(list, first)).toString());
    }

    @Test
    public void logoModeSetsThePickedBrandOnTheKey() {
        // The key flow needs an account that owns a car on the servers before CarSteps can log in
        // and bind a key to it.
        Phone.servers().addCar("13900000631", "861000000000631", "沪A63101");
        CarKeyActivity keys = CarSteps.keysWithNewKey("13900000631", "SK0000000631");
        // The logo button of the first key row opens the brand picker in its logo mode.
        tap(row(list(keys, R.id.recycler_view), 0).findViewById(R.id.btn_set_logo));
        BrandPickActivity logo = Phone.next(BrandPickActivity.class);

        // Picking a brand row must first raise a dialog that carries this exact prompt.
        tap(row(list(logo, R.id.lv_car_list), 1));
        assertTrue(CarSteps.dialogTexts().contains("请确保钥匙在亮屏的状态下进行设置"));
        // Confirming sends the logo to the key. The answer arrives asynchronously, so the test
        // waits until a dialog's texts hold the success message.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Phone.waitFor(() -> CarSteps.dialogTexts().contains("设置成功"));
        // Closing the result dialog with its negative button is what finishes the picker.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(logo.isFinishing());
    }
}
