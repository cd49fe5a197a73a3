package com.dev.lei.view.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.app.TestMainApplication;
import com.dev.lei.host.AppStart;
import com.dev.lei.host.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the car tests (J6) do on the phone's screens: log in, pick from lists, scan, read texts. */
final class CarSteps {

    private CarSteps() {
    }

    /** Logs in (password 123456); returns the main screen's intent that the login starts. */
    static Intent logIn(String mobile) {
        Phone.logIn(mobile, "123456");
        Intent[] next = new Intent[1];
        Phone.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in and opens the main screen. */
    static ActivityController<MainActivity> logInToMain(String mobile) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn(mobile)).setup();
        Phone.waitFor(() -> true);
        return main;
    }

    /**
     * Logs in, opens the car list and, from the first car's terminals, binds a smart key with the
     * number typed in; returns the key list showing it.
     */
    static CarKeyActivity keysWithNewKey(String mobile, String keyNo) {
        logIn(mobile);
        CarManagerActivity manager = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        tap(row(manager, 0).findViewById(R.id.ll_terminal));
        tap(Phone.next(CarTerminalActivity.class), R.id.ll_car_key);
        CarKeyActivity keys = Phone.next(CarKeyActivity.class);
        tap(keys, R.id.btn_add);
        TerminalOperateActivity bind = Phone.next(TerminalOperateActivity.class);
        type(bind, R.id.et_getcode, keyNo);
        tap(bind, R.id.bt_submit);
        Phone.waitFor(bind::isFinishing);
        return keys;
    }

    /** Presses the keys of the on-screen keyboard (or any tappable texts) one after another. */
    static void press(Activity activity, String... keys) {
        for (String key : keys) {
            View view = tappableText(activity.getWindow().getDecorView(), key);
            assertTrue("no key " + key, view != null);
            tap(view);
        }
    }

    private static View tappableText(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = tappableText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The plate shown on the car page. */
    static String carPagePlate(ActivityController<MainActivity> main) {
        return ((TextView) main.get().findViewById(R.id.tv_car_number)).getText().toString();
    }

    /**
     * Taps a view as a person does, more than a second after the last tap (the app's ClickControl
     * ignores quicker ones), and lets the main thread run.
     */
    static void tap(View view) {
        TestMainApplication.noTapYet();
        view.performClick();
        Phone.waitFor(() -> true);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list once it has rows, laid out on a phone-sized screen so that every row is bound. */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A row of the car list. */
    static View row(CarManagerActivity manager, int position) {
        return row(list(manager, R.id.recycler_view), position);
    }

    /** Per row of the car list: its plate, with " *" when it is marked as the current car. */
    static List<String> cars(CarManagerActivity manager) {
        RecyclerView list = list(manager, R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            String plate = ((TextView) row.findViewById(R.id.tv_plate_number)).getText().toString();
            out.add(row.findViewById(R.id.tv_current_car).getVisibility() == View.VISIBLE ? plate + " *" : plate);
        }
        return out;
    }

    /** Taps a row that opens BrandPickActivity, picks the item at position and returns with it. */
    static void pick(Activity from, int rowId, int position) {
        tap(from, rowId);
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        BrandPickActivity picker = Robolectric.buildActivity(BrandPickActivity.class, request.intent).setup().get();
        tap(row(list(picker, R.id.lv_car_list), position));
        returnResult(from, request, picker);
    }

    /**
     * After a tap on a scan button: agrees to the explanation, grants the camera when the system
     * asks, and lets ZxingActivity scan (its capture stand-in reports stub.scan.code).
     */
    static void scanWithCamera(Activity from) {
        Phone.waitFor(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true);
        ShadowActivity.PermissionsRequest asked = shadowOf(from).getLastRequestedPermission();
        assertTrue(asked.requestedPermissions[0].equals(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        from.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        ZxingActivity scanner = Robolectric.buildActivity(ZxingActivity.class, request.intent).setup().get();
        Phone.waitFor(scanner::isFinishing);
        returnResult(from, request, scanner);
    }

    private static void returnResult(Activity to, ShadowActivity.IntentForResult request, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Phone.waitFor(() -> true);
    }

    /** The showing dialog's texts. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? AppStart.texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** The text of the latest toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : String.join("", AppStart.texts(toast.getView()));
    }
}
