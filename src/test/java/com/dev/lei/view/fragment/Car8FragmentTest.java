package com.dev.lei.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.CarRenewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J4: the car page (Car8Fragment on BaseCarFragment) on the main screen, against the two stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class Car8FragmentTest {

    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final ApiStore.CarListener recorder = (car, change) -> commands.add(change);
    private MainActivity main;

    @After
    public void logOut() {
        Phone.servers().removeCarListener(recorder);
        ApiConfig.useBackupServer = false;
        SPUtils.getInstance().remove("key_language");
        if (main != null) {
            main.finish();
        }
        // As the app's log-out does; it also closes the TCP link.
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkControlsChangeTheCarAndThePageShowsItsNewState() {
        ApiStore.Car car = Phone.servers().addCar("13900040001", "860000040001", "沪A40001");
        Car8Fragment page = openCarPage("13900040001");
        Phone.waitFor(() -> page.nowInfo != null && page.nowInfo.isIsOnline());
        assertTrue(view(page, R.id.iv_btn_lock).isSelected());

        view(page, R.id.iv_btn_unlock).performClick();
        Phone.waitFor(() -> !car.lock && view(page, R.id.iv_btn_unlock).isSelected());

        // The page's locate action (no view of this page is bound to it) only wakes the car.
        long wakeups = commands.stream().filter("wakeup"::equals).count();
        page.locateClickListener.onClick(null);
        Phone.waitFor(() -> commands.stream().filter("wakeup"::equals).count() > wakeups);
        assertFalse(car.lock);

        hold(view(page, R.id.tv_engine_btn));
        Phone.waitFor(() -> car.engine && view(page, R.id.rv_road).getVisibility() == View.VISIBLE);
        assertEquals("10", Phone.servers().setting(car, "startDuration"));

        view(page, R.id.iv_btn_find).performClick();
        Phone.waitFor(() -> commands.contains("find"));

        view(page, R.id.iv_btn_tail_box).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> car.tailbox && view(page, R.id.iv_btn_tail_box).isSelected());

        hold(view(page, R.id.tv_engine_btn));
        Phone.waitFor(() -> !car.engine && view(page, R.id.rv_road).getVisibility() == View.GONE);

        view(page, R.id.iv_btn_lock).performClick();
        Phone.waitFor(() -> car.lock && view(page, R.id.iv_btn_lock).isSelected());
        assertEquals(6, commands.stream().filter(c -> !c.equals("wakeup") && !c.equals("startDuration")).count());
    }

    @Test
    public void overTcpControlsGoOutAndThePushedStateIsShown() {
        SPUtils.getInstance().put("key_language", "en");
        ApiConfig.useBackupServer = true;
        ApiStore.Car car = Phone.servers().addCar("13900040002", "860000040002", "沪A40002");
        Car8Fragment page = openCarPage("13900040002");
        Phone.waitFor(() -> page.nowInfo != null && page.nowInfo.isIsOnline());

        view(page, R.id.iv_btn_unlock).performClick();
        Phone.waitFor(() -> !car.lock && view(page, R.id.iv_btn_unlock).isSelected());
        // Held until the pushed engine-on is shown: the release keeps the engine-on image.
        View engine = view(page, R.id.tv_engine_btn);
        engine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Phone.waitFor(() -> car.engine && view(page, R.id.rv_road).getVisibility() == View.VISIBLE);
        engine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.car8_engin_run_status, shadowOf(engine.getBackground()).getCreatedFromResId());
        assertEquals("10", Phone.servers().setting(car, "startDuration"));

        // Locked by other means (the key): only the push tells the page, which does not poll over TCP.
        Phone.servers().control(car, "lock");
        Phone.waitFor(() -> view(page, R.id.iv_btn_lock).isSelected());

        // An offline car is drawn locked with the engine off, whatever its last state was.
        car.online = false;
        Phone.servers().notifyChanged(car, "online");
        Phone.waitFor(() -> view(page, R.id.rv_road).getVisibility() == View.GONE);
        assertTrue(view(page, R.id.iv_btn_lock).isSelected());
        assertTrue(car.engine);
    }

    @Test
    public void anOfflineCarIsOfferedBluetoothInsteadOfTheNetwork() {
        ApiStore.Car car = Phone.servers().addCar("13900040003", "860000040003", "沪A40003");
        Car8Fragment page = openCarPage("13900040003");
        Phone.waitFor(() -> page.nowInfo != null && page.nowInfo.isIsOnline());
        assertEquals(BaseCarFragment.CONTROL_NET, page.checkControlState(""));

        car.online = false;
        Phone.servers().notifyChanged(car, "online");
        Phone.waitFor(() -> !page.nowInfo.isIsOnline());
        view(page, R.id.iv_btn_unlock).performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.hint_control_for_ble), ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(car.lock);
    }

    @Test
    public void withoutACarTheActivationDialogLeadsToTheSimulatedCar() {
        Phone.servers().addAccount("13900040004", "123456");
        Car8Fragment page = openCarPage("13900040004");

        view(page, R.id.iv_btn_unlock).performClick();
        Dialog activation = ShadowDialog.getLatestDialog();
        assertTrue(activation.isShowing());
        activation.findViewById(R.id.tv_simulate).performClick();
        assertEquals(View.VISIBLE, view(page, R.id.tv_close_simulator).getVisibility());

        view(page, R.id.iv_btn_unlock).performClick();
        assertTrue(view(page, R.id.iv_btn_unlock).isSelected());
        hold(view(page, R.id.tv_engine_btn));
        assertEquals(View.VISIBLE, view(page, R.id.rv_road).getVisibility());
        assertTrue(((TextView) view(page, R.id.tv_status_02)).getText().toString().contains("14.2V"));
        view(page, R.id.iv_btn_tail_box).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(page, R.id.iv_btn_tail_box).isSelected());

        view(page, R.id.tv_close_simulator).performClick();
        view(page, R.id.iv_btn_lock).performClick();
        assertNotSame(activation, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_simulate) != null);
    }

    @Test
    public void anExpiredServiceShowsTheRenewDialogInsteadOfControlling() {
        ApiStore.Car car = Phone.servers().addCar("13900040005", "860000040005", "沪A40005");
        car.serviceExpireTime = "2020-01-01 00:00";
        Car8Fragment page = openCarPage("13900040005");
        Phone.waitFor(() -> page.nowInfo != null && page.nowInfo.isIsOnline());
        // The page already warned when the car came in; that warning is put aside.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        view(page, R.id.iv_btn_unlock).performClick();
        Dialog renew = ShadowDialog.getLatestDialog();
        assertTrue(renew.isShowing());
        renew.findViewById(R.id.tv_confirm).performClick();
        assertEquals(CarRenewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(car.lock);
    }

    @Test
    public void aRepeatedTapInsideTheThrottleIsDropped() throws InterruptedException {
        Phone.servers().addCar("13900040006", "860000040006", "沪A40006");
        Car8Fragment page = openCarPage("13900040006");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        view(page, R.id.ll_ble).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        view(page, R.id.ll_ble).performClick();
        assertSame(first, ShadowDialog.getLatestDialog());
        // The throttle keeps to the wall clock: a tap a second later gets through.
        Thread.sleep(1100);
        view(page, R.id.ll_ble).performClick();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        // The app's other buttons (the next login) share this throttle.
        Thread.sleep(1100);
    }

    /** Logs in with password 123456 and returns the car page of the main screen that opens. */
    private Car8Fragment openCarPage(String mobile) {
        Phone.servers().addCarListener(recorder);
        Phone.logIn(mobile, "123456");
        main = Phone.waitForNext(MainActivity.class);
        Car8Fragment[] page = new Car8Fragment[1];
        Phone.waitFor(() -> (page[0] = carPage(main.getSupportFragmentManager())) != null && page[0].isResumed());
        return page[0];
    }

    private static Car8Fragment carPage(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            Car8Fragment page = f instanceof Car8Fragment ? (Car8Fragment) f : carPage(f.getChildFragmentManager());
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** Holds the engine button through its three-count, as the user starts or stops the engine. */
    private static void hold(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
