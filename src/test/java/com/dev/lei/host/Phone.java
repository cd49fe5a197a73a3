package com.dev.lei.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.fragment.DoorFragment;
import com.dev.lei.view.ui.DoorSetActivity;
import com.dev.lei.view.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stub.StubServers;
import stub.server.ApiStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as the phone and its user: let the main thread run while the stand-in
 * servers answer, and log in through the login screen.
 */
public final class Phone {

    private Phone() {
    }

    /** The stand-in servers on this machine, started once; the app is pointed at them. */
    public static ApiStore servers() {
        return StubServers.start();
    }

    /** Runs the main thread (and the clock) until the condition holds, for up to 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("the phone did not get there in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user takes a moment (over a second of wall-clock time, which the app's ClickControl
     * measures) before the next tap.
     */
    public static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next activity that the app started, launched the way the phone would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the app starts an activity, then launches it as next(type) does. */
    public static <T extends Activity> T waitForNext(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** The text of the last toast shown (ToastUtils puts it in its own view), or null. */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(android.R.id.message);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The phone joins the Wi-Fi network ssid ("&lt;unknown ssid&gt;" is what Android reports when
     * the app may not read the name). The network's gateway is this machine (127.0.0.1), where
     * the devices' stand-ins listen.
     */
    public static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Types digits on the door password keyboard (the latest popup) and confirms. */
    public static void typeOnDoorKeyboard(String digits) {
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] keys = {R.id.btn_11, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char c : digits.toCharArray()) {
            pop.findViewById(keys[c - '0']).performClick();
        }
        pause();
        pop.findViewById(R.id.btn_14).performClick();
    }

    /**
     * Shows a tab page on its own screen (for a tab that this build's MainActivity does not
     * host); returns the page.
     */
    public static <F extends Fragment> F show(F page) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** When a guarded button was last tapped (real time, as the app's ClickControl counts it). */
    private static long lastTap;

    /**
     * Taps the view like a person: more than a second after the last tap, which the app's
     * fast-click guard (ClickControl) would otherwise drop.
     */
    public static void tap(View view) {
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** Logs in on the login screen with the agreement ticked (tapped as {@link #tap} does); returns the login screen. */
    public static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_code)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(login.findViewById(R.id.tv_login));
        return login;
    }

    /**
     * Logs in and opens the main screen that the app starts, and waits until it has loaded the
     * account's cars (the first becomes the current car). The controller lets a test take the
     * main screen through pause and resume, as when the user comes back to it.
     */
    public static ActivityController<MainActivity> openMainScreen(String mobile, String password) {
        logIn(mobile, password);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        AppDataManager.getInstance().setCurrentCar(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);
        return main;
    }

    /** Logs in, shows the door tab until it names the house, and opens the lock's settings. */
    public static DoorSetActivity doorSettings(String mobile, String houseNo) {
        logIn(mobile, "123456");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DoorFragment tab = show(new DoorFragment());
        waitFor(() -> ((TextView) tab.getView().findViewById(R.id.tv_door_name)).getText().toString().contains(houseNo));
        tab.getView().findViewById(R.id.tv_door_set).performClick();
        return next(DoorSetActivity.class);
    }
}
