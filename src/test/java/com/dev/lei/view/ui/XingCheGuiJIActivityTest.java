package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.view.widget.TitleBar;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J10, the Google map track screen. Robolectric's phone has no Google Play services, so the served
 * SupportMapFragment shows its notice and never hands over a GoogleMap: the track itself is not
 * drawn here (the same track rules run on the Baidu map in DriveDetailActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class XingCheGuiJIActivityTest {

    @Test
    public void opensWithTheMapsNoticeWhenPlayServicesAreMissing() {
        DriveRecordBean record = new Gson().fromJson(
                "{\"beginTime\":\"2026-01-05 08:00:00\",\"endTime\":\"2026-01-05 08:30:00\"}", DriveRecordBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingCheGuiJIActivity.class).putExtra("key_intent", record);
        XingCheGuiJIActivity screen = Robolectric.buildActivity(XingCheGuiJIActivity.class, intent).setup().get();

        TitleBar bar = screen.findViewById(R.id.title_bar);
        assertEquals(screen.getString(R.string.driver_track), bar.getTitleView().getText().toString());
        assertTrue(text(screen.findViewById(R.id.map)).contains("Google Play"));
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
