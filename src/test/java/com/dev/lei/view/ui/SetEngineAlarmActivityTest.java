/*
 * Covers one timed engine-start clock through its whole life. It is created at 07:30 for Sunday
 * and Saturday, switched off in the list, reopened with the hour moved to 8, and then shown as
 * 08:30, still off, with one clock in total. Each check reopens the list through the car picker so
 * it reloads what the server kept. Title-bar buttons are found by their text, and day boxes by
 * index into BOXES.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** J7: timed engine start, a clock created, switched off, edited and read back. */
@RunWith(RobolectricTestRunner.class)
public class SetEngineAlarmActivityTest {

    /**
     * Index 0 is Sunday through index 6 Saturday.
     */
    private static final int[] BOXES = {R.id.cb_0, R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6};

    @Test
    public void aClockIsCreatedSwitchedOffEditedAndReadBack() {
        Phone.servers().addCar("13900070001", "860000070001", "沪A70001");
        Phone.openMainScreen("13900070001", "123456");
        CarSetActivity.start(AppDataManager.getInstance().getCurrentCar());
        CarSetActivity set = Phone.next(CarSetActivity.class);
        set.findViewById(R.id.label_time_start).performClick();
        TimeStartActivity list = Phone.next(TimeStartActivity.class);

        action(list, "添加").performClick();
        // getDayOfWeek runs Monday 1 to Sunday 7, so % 7 gives the box index. Wednesday 3 is box 3
        // and Sunday 7 is box 0.
        SetEngineAlarmActivity editor = Phone.next(SetEngineAlarmActivity.class);
        // A new clock starts on today: the boxes run Sunday, Monday ... Saturday.
        assertTrue(box(editor, LocalDate.now().getDayOfWeek().getValue() % 7).isChecked());
        ((WheelView) editor.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) editor.findViewById(R.id.wv_minute)).setCurrentItem(30);
        // The wheel items set just above are 7 and 30, shown later as 07:30.
        tickOnly(editor, 0, 6);
        action(editor, "确定").performClick();
        Phone.waitFor(editor::isFinishing);

        // Reopened through the car picker so the list reloads from the server.
        View row = firstRow(openListFromCarPicker(set));
        assertEquals("07:30", text(row, R.id.tv_time));
        // Chosen days are listed in box order, Sunday first.
        assertEquals("周日 周六", text(row, R.id.tv_desc));
        SwitchButton enabled = row.findViewById(R.id.switch_button);
        assertTrue(enabled.isChecked());
        enabled.performClick();
        // The switch change goes to the server before the state is checked.
        Phone.waitFor(() -> !enabled.isChecked());

        row.performClick();
        SetEngineAlarmActivity edit = Phone.next(SetEngineAlarmActivity.class);
        // The editor loads the saved days: only boxes 0 and 6 are ticked.
        assertTrue(box(edit, 0).isChecked() && box(edit, 6).isChecked() && !box(edit, 3).isChecked());
        ((WheelView) edit.findViewById(R.id.wv_hour)).setCurrentItem(8);
        action(edit, "确定").performClick();
        Phone.waitFor(edit::isFinishing);

        row = firstRow(openListFromCarPicker(set));
        assertEquals("08:30", text(row, R.id.tv_time));
        // Editing keeps the clock switched off.
        assertFalse(((SwitchButton) row.findViewById(R.id.switch_button)).isChecked());
        // Editing updates the existing clock rather than adding a second one.
        assertEquals(1, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
    }

    /** The car picker for timed start, opened as the app opens it, leads to the car's clocks. */
    private static TimeStartActivity openListFromCarPicker(CarSetActivity from) {
        // Started from the car settings screen's context, the way the app opens it.
        from.startActivity(new Intent(from, SetTimeStartCarActivity.class));
        SetTimeStartCarActivity picker = Phone.next(SetTimeStartCarActivity.class);
        RecyclerView cars = picker.findViewById(R.id.recycler);
        // Waits for the car rows to appear; the first row is the only car added.
        Phone.waitFor(() -> cars.getChildCount() > 0);
        cars.getChildAt(0).performClick();
        return Phone.next(TimeStartActivity.class);
    }

    private static View firstRow(TimeStartActivity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    /** Ticks the given day boxes and unticks the rest, tapping as the user does. */
    private static void tickOnly(SetEngineAlarmActivity editor, int... days) {
        for (int day : days) {
            if (!box(editor, day).isChecked()) {
                box(editor, day).performClick();
            }
        }
        for (int i = 0; i < BOXES.length; i++) {
            boolean wanted = false;
            for (int day : days) {
                // True when i is one of the wanted days.
                wanted |= day == i;
            }
            if (!wanted && box(editor, i).isChecked()) {
                box(editor, i).performClick();
            }
        }
    }

    private static CheckBox box(SetEngineAlarmActivity editor, int index) {
        return editor.findViewById(BOXES[index]);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The title bar's text button. */
    private static View action(android.app.Activity activity, String label) {
        return find(activity.findViewById(R.id.title_bar), label);
    }

    /**
     * Depth-first search for the first TextView whose text equals label. It returns null when none
     * matches, so the caller fails on use.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
