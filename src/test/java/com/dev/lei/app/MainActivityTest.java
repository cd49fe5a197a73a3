/*
 * Robolectric tests that log in through the Phone helper, using accounts and cars set up by
 * Phone.servers(), and then drive the main screen and its variants by clicking views. Results are
 * read back from the Robolectric shadows: the next started intent, the latest popup window or
 * dialog, and the fragment shown in the content container. Main-looper idling lets posted work
 * finish, and the @After method resets the session so the next test does not inherit it.
 */
package com.dev.lei.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.event.ChangeMenuEvent;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.fragment.Car8Fragment;
import com.dev.lei.view.fragment.MainFragment;
import com.dev.lei.view.fragment.MessageNewFragment;
import com.dev.lei.view.fragment.MineFragment;
import com.dev.lei.view.fragment.ServiceFragment;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.BreakActivity;
import com.dev.lei.view.ui.CarManagerActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.LocationActivity;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.ui.TimeStartActivity;
import com.dev.lei.view.widget.MenuEditor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J4: the main screen's tabs, its drawer and pop-up menu variants, and the home menu editor. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Filled by onMenuChange; JUnit builds a new instance per test, so this list starts empty in
     * each one.
     */
    private final List<ChangeMenuEvent> menuChanges = new ArrayList<>();

    @After
    public void logOut() {
        // Unregisters, resets the session and idles the main looper, so no subscriber, login or
        // posted task outlives the test.
        EventBus.getDefault().unregister(this);
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Subscribe
    public void onMenuChange(ChangeMenuEvent event) {
        menuChanges.add(event);
    }

    @Test
    public void theTabsAndTheTitleBarReachTheirScreens() {
        Phone.servers().addCar("13900040101", "860000040101", "沪A40101");
        MainActivity main = logIn("13900040101");
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);

        main.findViewById(R.id.tab_03).performClick();
        assertTrue(shown(main) instanceof MessageNewFragment);
        main.findViewById(R.id.tab_04).performClick();
        assertTrue(shown(main) instanceof ServiceFragment);
        main.findViewById(R.id.tab_05).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        main.findViewById(R.id.tab_01).performClick();
        Fragment home = shown(main);
        assertTrue(home instanceof MainFragment);

        // The car page's second tab is the car's location.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.table)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.viewPager)).getCurrentItem());
        // Returns to the first tab before the title bar buttons are tried.
        tabs.getChildAt(0).performClick();

        home.getView().findViewById(R.id.iv_message).performClick();
        // started() takes the next recorded intent, so each click is checked against the activity
        // that it alone started.
        assertEquals(MessageActivity.class.getName(), started());
        home.getView().findViewById(R.id.iv_quick_bind).performClick();
        assertEquals(QuickBindActivity.class.getName(), started());
        home.getView().findViewById(R.id.tv_car_number).performClick();
        assertEquals(CarManagerActivity.class.getName(), started());
    }

    @Test
    public void withoutACarTheLocationTabIsRefused() {
        Phone.servers().addAccount("13900040102", "123456");
        MainActivity main = logIn("13900040102");
        Fragment home = shown(main);
        // Resetting first makes getLatestDialog below return the dialog raised by this click.
        ShadowDialog.reset();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.table)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // An account with no car stays on page 0 and gets a dialog holding R.id.tv_simulate
        // instead.
        assertEquals(0, ((ViewPager) home.getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_simulate) != null);
    }

    @Test
    public void thePopUpMenusReachTheirScreens() {
        Phone.servers().addCar("13900040103", "860000040103", "沪A40103");
        // MainActivity is finished at once, and the pop-up variant is then built on its own with
        // the same session.
        logIn("13900040103").finish();
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);
        MainActivityPop pop = Robolectric.buildActivity(MainActivityPop.class).setup().get();
        Phone.waitFor(() -> pop.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof Car8Fragment);
        // Drains every intent already queued, so choose() below returns only what a menu entry
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the car page's own start-up is not the menus' doing
        }

        // Each row pairs a left-menu entry with the activity it must start; choose reopens the
        // menu for every row.
        Object[][] left = {{R.id.ll_msg, MessageNewActivity.class}, {R.id.ll_car_list, CarManagerActivity.class},
                {R.id.ll_author, AuthorListActivity.class}, {R.id.ll_recharge, CarRenewActivity.class},
                {R.id.ll_location, LocationActivity.class}, {R.id.ll_setting, SettingActivity.class}};
        for (Object[] entry : left) {
            assertEquals(((Class<?>) entry[1]).getName(), choose(pop, R.id.iv_left, (Integer) entry[0]));
        }
        Object[][] right = {{R.id.ll_quick, QuickBindActivity.class}, {R.id.ll_start, TimeStartActivity.class},
                {R.id.ll_break, BreakActivity.class}, {R.id.ll_feedback, FeedbackActivity.class}};
        for (Object[] entry : right) {
            assertEquals(((Class<?>) entry[1]).getName(), choose(pop, R.id.iv_right, (Integer) entry[0]));
        }
        // Calling the service line asks which number to call.
        assertNull(choose(pop, R.id.iv_right, R.id.ll_call));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDrawerOpensOnEitherSideOfTheCarPage() {
        Phone.servers().addCar("13900040104", "860000040104", "沪A40104");
        logIn("13900040104").finish();
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class).setup().get();
        Phone.waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Car8Fragment);
        DrawerLayout layout = drawer.findViewById(R.id.drawerRootLayout);

        drawer.findViewById(R.id.iv_left).performClick();
        // The drawer settles through computeScroll during draw passes, so it must be drawn before
        // its open state is reached.
        drawFrames(drawer);
        assertTrue(layout.isDrawerOpen(Gravity.START));
        // Closed and settled before the right button is tried, so the END check is not affected by
        // the first drawer.
        layout.closeDrawers();
        drawFrames(drawer);
        drawer.findViewById(R.id.iv_right).performClick();
        drawFrames(drawer);
        assertTrue(layout.isDrawerOpen(Gravity.END));
        assertFalse(layout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void theMenuEditorSavesOnlyAChangedMenu() {
        // Registers only here, so menu events from the other tests are not recorded.
        EventBus.getDefault().register(this);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MenuEditor editor = new MenuEditor();

        editor.show(host.getWindow().getDecorView());
        // This reference, taken from the first show, is read again after the second, so the test
        // expects the editor to reuse one PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Idles so the lists are filled and laid out before their children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shown = popup.getContentView().findViewById(R.id.rv_list_add);
        // The one entry left on the home screen cannot be taken off it.
        assertEquals(View.INVISIBLE, shown.getChildAt(0).findViewById(R.id.iv_icon).getVisibility());
        // Saving with nothing moved closes the popup and posts no ChangeMenuEvent.
        popup.getContentView().findViewById(R.id.btn_save).performClick();
        assertFalse(popup.isShowing());
        assertTrue(menuChanges.isEmpty());

        editor.show(host.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hidden = popup.getContentView().findViewById(R.id.rv_list_del);
        // Tapping a hidden entry's icon moves it onto the home list; saving then posts one event,
        // leaves two home menus and stores key_menu_del as "[]".
        hidden.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        popup.getContentView().findViewById(R.id.btn_save).performClick();
        assertEquals(1, menuChanges.size());
        assertEquals(2, AppDataManager.getInstance().getMenus(true).size());
        assertEquals("[]", SPUtils.getInstance().getString("key_menu_del"));
    }

    private static MainActivity logIn(String mobile) {
        Phone.logIn(mobile, "123456");
        return Phone.waitForNext(MainActivity.class);
    }

    /** The tab fragment that the main screen shows. */
    private static Fragment shown(MainActivity main) {
        // Idles first so pending fragment transactions are committed, then returns the first
        // non-hidden fragment in R.id.content, or null if there is none.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Opens the menu behind the given button, taps one entry and returns the screen it started. */
    private static String choose(Activity activity, int menuButton, int entry) {
        // The menu is dismissed after the tap so the next call opens a fresh popup; returns null
        // when the entry starts nothing.
        activity.findViewById(menuButton).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu.dismiss();
        return started();
    }

    private static String started() {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when no activity was started since the last read.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The frames the phone draws while the drawer slides. */
    private static void drawFrames(Activity activity) {
        // Thirty steps of 16 ms move the clock about 480 ms, and each is followed by a draw of the
        // decor view onto a 320x470 bitmap.
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }
}
