/*
 * Tests a car's authorisation list end to end against the stub server store. In each case an owner
 * logs in, opens the car list, taps the first car's authorise button, and opens the add or edit
 * screen from that list. Clicks go through press, which idles the main looper after each one.
 * openFromList records the intent the list started, and saveAndReturn later passes the closed
 * screen's result code back with that intent, so openFromList must run before each save. The
 * Contacts provider answers the contact queries in the picking case, and pickNextYear drives the
 * wheel-based time picker; the asserts check both the list rows and the grants the store keeps.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.dev.lei.R;
import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import stub.server.ApiStore;

/** J8: the users authorised on a car: added from a contact, seen by the grantee, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AuthorListActivityTest {

    /** The phone's address book: one contact, 小王, with a formatted number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it keeps no state.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Paths starting with /data/phones are the number lookups. They get one number written
            // with a dash and a space, and the screen must reduce "139-0000 0802" to 13900000802,
            // as the assert after the pick expects.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"139-0000 0802"});
                return c;
            }
            // Any other query, such as the picked contact's URI, gets one row with id 7 and a
            // has-number flag of 1; id 7 matches the URI the test returns from the picker.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(new Object[]{"7", "小王", "1"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not served: insert gives no URI, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub server store, where the tests create accounts and cars and later read the grants
     * that were saved.
     */
    private final ApiStore store = Phone.servers();

    @Test
    public void ownerAuthorisesAContactWhoThenSeesTheCarAsAnAuthorisedCar() {
        // The grantee needs its own password to log in at the end of the test.
        store.addAccount("13900000802", "secret82");
        store.addCar("13900000801", "860800000000001", "沪D08001");
        // Registers the provider under the contacts authority so the screen's contact queries
        // reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AuthorListActivity authors = openAuthorList("13900000801");

        AddOrEditAuthorActivity add = openFromList(authors, titleAction(authors));
        press(add.findViewById(R.id.noteBook));
        // 权限说明 → 同意 → 系统权限请求 → 允许 → 通讯录
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is set on the shadow application first, so any permission check the screen
        // makes after the callback also sees it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant makes the screen start the picker for a result; the test answers with contact
        // 7's URI instead of showing a picker.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("13900000802", text(add, R.id.etGrantnum));
        assertEquals("小王", text(add, R.id.nick));
        // The default start and end times are kept so the saved row can be compared with them.
        String begin = text(add, R.id.StartTime);
        String end = text(add, R.id.EndTime);
        saveAndReturn(authors, add);

        RecyclerView rows = authors.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("沪D08001", text(rows.getChildAt(0), R.id.tv_car_number));
        assertEquals("13900000802", text(rows.getChildAt(0), R.id.tv_account));
        // Joining both times with "|" checks the pair in one assert.
        assertEquals(begin + "|" + end, text(rows.getChildAt(0), R.id.tv_author_start) + "|" + text(rows.getChildAt(0), R.id.tv_author_end));

        // 被授权人登录后看到这辆车：标为授权车辆，不能再授权给别人
        RecyclerView carList = openCarList("13900000802", "secret82");
        View row = carList.getChildAt(0);
        assertEquals("沪D08001", text(row, R.id.tv_plate_number));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_is_our).getVisibility());
        // On a car granted to this account, the authorise button shows the no-permission toast
        // instead of opening the list.
        Phone.tap(row.findViewById(R.id.ll_author));
        assertEquals(app.getString(R.string.hint_no_permission), Phone.lastToast());
    }

    @Test
    public void ownerEditsTheValidityPeriodThenDeletesTheGrant() {
        store.addAccount("13900000812", "secret812");
        store.addCar("13900000811", "860800000000011", "沪D08011");
        AuthorListActivity authors = openAuthorList("13900000811");
        AddOrEditAuthorActivity add = openFromList(authors, titleAction(authors));
        ((EditText) add.findViewById(R.id.etGrantnum)).setText("13900000812");
        ((EditText) add.findViewById(R.id.nick)).setText("小李");
        saveAndReturn(authors, add);
        RecyclerView rows = authors.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> rows.getChildCount() == 1);

        // The row's edit button reopens the screen with the saved grant filled in.
        AddOrEditAuthorActivity edit = openFromList(authors, rows.getChildAt(0).findViewById(R.id.iv_edit));
        assertEquals("13900000812", text(edit, R.id.etGrantnum));
        // Moving the end year forward keeps the end after the start, so the server accepts the
        // change.
        press(edit.findViewById(R.id.EndTime));
        pickNextYear();
        String end = text(edit, R.id.EndTime);
        saveAndReturn(authors, edit);
        // Both conditions are awaited because the list reloads after the result and the old row
        // can show briefly.
        Phone.waitFor(() -> rows.getChildCount() == 1 && end.equals(text(rows.getChildAt(0), R.id.tv_author_end)));
        // The store keeps the end time in the same text form the screen shows.
        assertEquals(end, store.carGrantsTo("13900000812").get(0).get("endTime"));

        // Delete asks for confirmation in a custom dialog; its tv_confirm view carries out the
        // deletion.
        press(rows.getChildAt(0).findViewById(R.id.iv_delete));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        Phone.waitFor(() -> rows.getChildCount() == 0);
        assertTrue(store.carGrantsTo("13900000812").isEmpty());
    }

    @Test
    public void emptyPhoneIsRefusedOnTheScreenAndAnEndBeforeTheStartByTheServer() {
        store.addAccount("13900000822", "secret822");
        store.addCar("13900000821", "860800000000021", "沪D08021");
        AuthorListActivity authors = openAuthorList("13900000821");
        AddOrEditAuthorActivity add = openFromList(authors, titleAction(authors));
        ((EditText) add.findViewById(R.id.nick)).setText("小张");
        // With only a nickname, the screen refuses on its own and shows a toast.
        press(add.findViewById(R.id.sendInfo));
        assertEquals(app.getString(R.string.hint_input_author_info), Phone.lastToast());

        ((EditText) add.findViewById(R.id.etGrantnum)).setText("13900000822");
        // Moving only the start a year forward puts it after the default end. The screen sends
        // that, and the server rejects it.
        press(add.findViewById(R.id.StartTime));
        pickNextYear();
        press(add.findViewById(R.id.sendInfo));
        // The server's error arrives asynchronously as an AlertDialog.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("结束时间不能早于开始时间(100026)", message.getText().toString());
        // On the error the screen stays open and the store holds no grant.
        assertFalse(add.isFinishing());
        assertTrue(store.carGrantsTo("13900000822").isEmpty());
    }

    @Test
    public void contactsPermissionDeniedForGoodPointsToTheSettingsAndPicksNothing() {
        store.addCar("13900000831", "860800000000031", "沪D08031");
        AuthorListActivity authors = openAuthorList("13900000831");
        AddOrEditAuthorActivity add = openFromList(authors, titleAction(authors));
        press(add.findViewById(R.id.noteBook));
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The denial is passed without changing the shadow permission, so the permission stays
        // ungranted.
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // After the denial, the dialog carries the contacts-permission explanation.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.permission_use_contact), message.getText().toString());
        ShadowActivity.IntentForResult started;
        // Drains every activity started for a result and checks that none is the picker; other
        // starts are allowed.
        while ((started = shadowOf(add).getNextStartedActivityForResult()) != null) {
            assertNotEquals(Intent.ACTION_PICK, started.intent.getAction());
        }
    }

    // ------------------------------------------------------------------ 手机上的操作

    /** Logs in and opens the car list, with its rows shown. */
    private RecyclerView openCarList(String mobile, String password) {
        Phone.logIn(mobile, password);
        // Logging in starts another screen; popping it keeps it out of later next-activity reads.
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        // The car list is built directly and set up through resume, instead of being reached by
        // navigation.
        CarManagerActivity cars = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        RecyclerView list = cars.findViewById(R.id.recycler_view);
        // Waits until a row with an authorise button is bound, not just until the list exists.
        Phone.waitFor(() -> list.findViewById(R.id.ll_author) != null);
        return list;
    }

    /** The owner (password 123456) opens the authorisations of the first car in the car list. */
    private AuthorListActivity openAuthorList(String owner) {
        RecyclerView cars = openCarList(owner, "123456");
        Phone.tap(cars.findViewById(R.id.ll_author));
        AuthorListActivity authors = Phone.next(AuthorListActivity.class);
        // Either rows appearing or the error page showing ends the wait, because a new car may
        // start with no grants.
        Phone.waitFor(() -> authors.findViewById(R.id.error_page).getVisibility() == View.VISIBLE
                || ((RecyclerView) authors.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return authors;
    }

    /** The add button at the right of the list's title bar. */
    private static View titleAction(AuthorListActivity authors) {
        ViewGroup titleBar = authors.findViewById(R.id.title_bar);
        // Takes the title bar's last child, treats it as a view group, and returns that group's
        // first child; this relies on the bar's layout order.
        return ((ViewGroup) titleBar.getChildAt(titleBar.getChildCount() - 1)).getChildAt(0);
    }

    /** What the list asked for when it opened the add/edit screen. */
    private Intent request;

    /** Taps the view on the list and returns the add/edit screen that it opens. */
    private AddOrEditAuthorActivity openFromList(AuthorListActivity authors, View button) {
        press(button);
        // Peeks instead of popping, so Phone.next can still find the same started activity.
        request = shadowOf(authors).peekNextStartedActivityForResult().intent;
        return Phone.next(AddOrEditAuthorActivity.class);
    }

    /** Saves the add/edit screen; once it has closed, the list gets its result as on a phone. */
    private void saveAndReturn(AuthorListActivity authors, AddOrEditAuthorActivity screen) {
        press(screen.findViewById(R.id.sendInfo));
        // The screen finishes itself once the save succeeds; the result is then passed to the list
        // with the saved request and no data, as the system would deliver it.
        Phone.waitFor(screen::isFinishing);
        shadowOf(authors).receiveResult(request, shadowOf(screen).getResultCode(), null);
    }

    /** In the open time picker, scrolls the year on by one and confirms. */
    private static void pickNextYear() {
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = findWheel(picker.getWindow().getDecorView());
        int old = year.getCurrentItem();
        // setCurrentItem only moves the wheel, so the change listener is called by hand with old
        // and old + 1, as a scroll would call it.
        year.setCurrentItem(old + 1);
        ((ShadowNumberPicker) Shadow.extract(year)).getOnValueChangeListener().onValueChange(year, old, old + 1);
        // Confirm is found by its text among the touchable views, and each match is pressed.
        for (View v : picker.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                press(v);
            }
        }
    }

    /**
     * Depth-first search that returns the first WheelView in child order, or null; pickNextYear
     * uses that first wheel as the year.
     */
    private static WheelView findWheel(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = findWheel(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Taps the view and lets the main thread run, as it does between a person's taps. */
    private static void press(View view) {
        view.performClick();
        // Idling after each click runs the dialogs and started screens that the click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a text view by id from a screen; the View overload below does the same within a list
     * row.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
