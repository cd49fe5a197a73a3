/*
 * Sets Build to a Huawei phone, opens the push-channel screen and checks which channel rows show.
 * Tapping the Huawei row should check its radio and uncheck the Aliyun one. A second screen opened
 * afterwards should start with the same choice.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.blankj.utilcode.util.RomUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.Label51;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** J11: choosing the push channel. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelActivityTest {

    /**
     * Cleared after each test, so the next test reads Build afresh instead of this test's phone.
     */
    @After
    public void forgetThePhone() {
        // RomUtils keeps the first phone that it looked at.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    @Test
    public void onAHuaweiPhoneTheChosenChannelIsKept() {
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setBrand("HUAWEI");
        // Clears RomUtils' cached phone after Build has changed, so the screen's lookup sees
        // HUAWEI.
        forgetThePhone();

        PushChannelActivity screen = Robolectric.buildActivity(PushChannelActivity.class).setup().get();
        Label51 aliyun = screen.findViewById(R.id.l_aliyun);
        Label51 huawei = screen.findViewById(R.id.l_hw);
        assertEquals(View.VISIBLE, aliyun.getVisibility());
        assertEquals(View.VISIBLE, huawei.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.l_xm).getVisibility());
        huawei.performClick();
        assertTrue(huawei.getRadio().isChecked());
        assertFalse(aliyun.getRadio().isChecked());

        // A fresh activity has no view state from the first one, so a checked Huawei radio here
        // must come from the stored choice.
        PushChannelActivity again = Robolectric.buildActivity(PushChannelActivity.class).setup().get();
        assertTrue(((Label51) again.findViewById(R.id.l_hw)).getRadio().isChecked());
        assertFalse(((Label51) again.findViewById(R.id.l_aliyun)).getRadio().isChecked());
    }
}
