/*
 * Checks the locator page end to end against the server store. Two cars with locators are set up
 * and the user logs in, then the fragment is attached straight to a bare activity. The test waits
 * for one locator marker per car and steps through the cars with the down button. It picks a car
 * through the search layer, then removes the page while a refresh is still pending.
 */
package com.dev.lei.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapContent;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.view.widget.LocatorQueryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiStore;

/** J9 locators: markers at their positions, stepping through them, and the search layer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LocatorFragmentTest {

    @Test
    public void locatorsAreMarkedSteppedThroughAndFoundBySearch() {
        ApiStore store = Phone.servers();
        ApiStore.Car first = store.addCar("13900000921", "860000000000921", "粤B92101");
        ApiStore.Car second = store.addCar("13900000921", "860000000000922", "粤B92102");
        // Only the second car gets a set position, so the marker check below looks for that car;
        // the first keeps the store's default.
        second.lat = 22.60;
        second.lng = 114.10;
        store.addLocator(first.carId, "LOC0921");
        store.addLocator(second.carId, "LOC0922");
        Phone.logIn("13900000921", "123456");
        // Login ends by starting an activity; waiting for it means the session exists before the
        // fragment asks for locators.
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocatorFragment page = new LocatorFragment();
        // commitNow attaches the fragment and creates its view at once, so getView below is not
        // null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        MapView map = root.findViewById(R.id.mapView);
        // Markers come from an asynchronous load, so the test waits until both locator markers are
        // on the map.
        Phone.waitFor(() -> MapContent.markers(map, R.drawable.car_on_locator).size() == 2);
        List<String> marked = new ArrayList<>();
        for (LatLng p : MapContent.markers(map, R.drawable.car_on_locator)) {
            marked.add(p.toString());
        }
        // Markers sit at converted coordinates, so the stored position goes through the same
        // converter in bd before the string forms are compared.
        assertEquals(true, marked.contains(bd(second.lat, second.lng).toString()));
        TextView plate = root.findViewById(R.id.tv_plate);
        assertEquals("粤B92101", plate.getText().toString());

        // Down moves to the next car and wraps from the last one back to the first: 92101, then
        // 92102, then 92101 again.
        root.findViewById(R.id.tv_down).performClick();
        assertEquals("粤B92102", plate.getText().toString());
        root.findViewById(R.id.tv_down).performClick();
        assertEquals("粤B92101", plate.getText().toString());

        root.findViewById(R.id.tv_search).performClick();
        LocatorQueryView query = root.findViewById(R.id.query_view);
        assertEquals(View.VISIBLE, query.getVisibility());
        ((EditText) query.findViewById(R.id.et_input)).setText("0922");
        // The list of results is the query view's second child.
        RecyclerView rows = (RecyclerView) query.getChildAt(1);
        // Typing "0922" filters to one row, and the row must also be laid out before it can be
        // clicked.
        Phone.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, query.getVisibility());
        assertEquals("粤B92102", plate.getText().toString());

        // A refresh whose reply comes after the page is gone is dropped without a crash.
        root.findViewById(R.id.tv_refresh).performClick();
        // The page is removed before the refresh reply arrives; running the queued main-thread
        // work must then finish without throwing.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        Phone.pause();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns a raw store position into the map's coordinate system via CoordinateConverter, so it
     * can be compared with marker positions.
     */
    private static LatLng bd(double lat, double lng) {
        double[] d = CoordinateConverter.convert(lat, lng);
        return new LatLng(d[0], d[1]);
    }
}
