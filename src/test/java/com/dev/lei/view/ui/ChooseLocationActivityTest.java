/*
 * Checks that ChooseLocationActivity hands back the chosen place, either from the nearby list at
 * the map centre or from the keyword search list. pick waits for a row to be bound, taps it, and
 * checks that the row shows the adapter item's name. confirm taps the title bar's button.
 * assertReturned checks the result code, and that the addressName and Address extras match the
 * picked place.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.AddressBean;
import com.dev.lei.view.adapter.CarAddressAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J9: picking a place around the map centre or from a keyword search returns it to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChooseLocationActivityTest {

    @Test
    public void placeAroundTheMapCentreIsReturned() {
        ChooseLocationActivity screen = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        AddressBean place = pick(list, 2);
        // 地图中心是手机定位（stub.location 默认 22.5431,114.0579），地点在其 1 km 内
        assertTrue(DistanceUtil.getDistance(new LatLng(22.5431, 114.0579), place.getLatLng()) <= 1000);
        confirm(screen);
        assertReturned(screen, place);
    }

    @Test
    public void keywordResultIsReturned() {
        ChooseLocationActivity screen = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        screen.findViewById(R.id.rl_search_btn).performClick();
        // Typed quickly: the reply for "加" comes in after "加油站" was typed.
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("加");
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("加油站");
        RecyclerView list = screen.findViewById(R.id.rv_search);
        AddressBean place = pick(list, 1);
        assertTrue(place.getName().startsWith("加油站"));
        // Every row, not only the picked one, must match the last keyword, so the late reply for
        // "加" must not replace the list.
        for (AddressBean row : ((CarAddressAdapter) list.getAdapter()).getData()) {
            assertTrue(row.getName(), row.getName().startsWith("加油站"));
        }
        confirm(screen);
        assertReturned(screen, place);
    }

    /** Waits for the list to show its rows, then taps the row at index. */
    private static AddressBean pick(RecyclerView list, int index) {
        // A view holder exists only once the row is laid out, which also means the adapter has at
        // least index + 1 items.
        Phone.waitFor(() -> list.findViewHolderForAdapterPosition(index) != null);
        View row = list.findViewHolderForAdapterPosition(index).itemView;
        row.performClick();
        // The place is read from the adapter at the same index, and the row's text is checked
        // against it, so the tapped row and the data agree.
        AddressBean place = ((CarAddressAdapter) list.getAdapter()).getItem(index);
        assertEquals(place.getName(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return place;
    }

    /** The title bar's confirm button. */
    private static void confirm(ChooseLocationActivity screen) {
        // The confirm button is the first child of the title bar's last child.
        ViewGroup bar = screen.findViewById(R.id.title_bar);
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
    }

    private static void assertReturned(ChooseLocationActivity screen, AddressBean place) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        // The result code must be the activity's own RESULT_CODE constant.
        assertEquals(ChooseLocationActivity.RESULT_CODE, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(place.getName(), data.getStringExtra("addressName"));
        LatLng at = data.getParcelableExtra("Address");
        // Compared through toString, so the returned point must print the same latitude and
        // longitude as the picked place.
        assertEquals(place.getLatLng().toString(), at.toString());
    }
}
