/*
 * Checks the rules for creating a gesture pattern: a three-cell pattern is refused as too short,
 * and a second drawing that differs from the first is refused as a mismatch, leaving the screen
 * open and no pattern stored.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: the rules for a new gesture pattern. */
@RunWith(RobolectricTestRunner.class)
public class CreateGestureActivityTest {

    @Test
    public void tooShortPatternAndMismatchedConfirmationAreRefused() {
        // Removes any stored pattern so the screen starts at the first drawing and the final empty
        // check reflects only this test.
        SPUtils.getInstance().remove("GesturePassword");
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        TextView message = create.findViewById(R.id.messageTv);

        GestureLoginActivityTest.draw(create, 0, 1, 2);
        assertEquals(create.getString(R.string.create_gesture_less_error), message.getText().toString());

        // Both four-cell drawings pass the length rule and differ only in their last cell, so only
        // the confirmation check can fail.
        GestureLoginActivityTest.draw(create, 0, 1, 2, 5);
        GestureLoginActivityTest.draw(create, 0, 1, 2, 4);
        assertEquals(create.getString(R.string.create_gesture_confirm_error), message.getText().toString());
        assertFalse(create.isFinishing());
        assertTrue(SPUtils.getInstance().getString("GesturePassword").isEmpty());
    }
}
