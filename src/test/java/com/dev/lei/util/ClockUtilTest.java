package com.dev.lei.util;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J7: the weekday codes of a clock (Monday 1 ... Sunday 7) and their description. */
@RunWith(RobolectricTestRunner.class)
public class ClockUtilTest {

    @Test
    public void theEditorsBoxesRunFromSundayAndAreSentAsWeekdayCodes() {
        // Boxes as in the clock editor: Sunday, Monday ... Saturday; Sunday and Wednesday ticked.
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
            box.setChecked(i == 0 || i == 3);
            boxes.add(box);
        }
        assertEquals("7,3", ClockUtil.getModelString(boxes));
        assertEquals("周日 周三", ClockUtil.getClockDesc("7,3"));
        assertEquals("双休（周一至周五）", ClockUtil.getClockDesc("1,2,3,4,5"));
        assertEquals("", ClockUtil.getClockDesc(""));
    }
}
