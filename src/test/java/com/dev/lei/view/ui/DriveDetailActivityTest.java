/*
 * Checks the trip-detail map: after logging in an account whose car has a recorded trip, opening
 * the detail screen for that trip's time span draws the track and fits the map to it. The map is
 * centred on the middle of the track's converted bounds, at the zoom the span calls for. A second
 * record whose span holds no points must open without any new toast.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.mapapi.map.MapContent;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.utils.CoordinateConverter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

/** J10 track rules: the map is fitted to the track's bounds. */
@RunWith(RobolectricTestRunner.class)
public class DriveDetailActivityTest {

    @Test
    public void mapIsCentredOnTheTrackBoundsAndZoomedToTheirSpan() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900000941", "860000000000941", "粤B94101");
        // 约 5.6 km × 3.1 km，对角线约 6.4 km：第一个大于 6400 米的档位是 10000（下标 9），缩放级别 24 - 9
        double[][] track = {{22.5000, 114.0000}, {22.5300, 114.0300}, {22.5500, 114.0100}};
        store.addTrip(car.carId, "2026-01-05 08:00:00", "2026-01-05 08:30:00", track);
        Phone.logIn("13900000941", "123456");
        // Waiting for the activity started after login ensures the login reply has been handled
        // before the detail screen is built.
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

        DriveRecordBean record = new Gson().fromJson(
                "{\"beginTime\":\"2026-01-05 08:00:00\",\"endTime\":\"2026-01-05 08:30:00\"}", DriveRecordBean.class);
        record.set_carId(car.carId);
        record.set_type(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriveDetailActivity.class).putExtra("key_intent", record);
        DriveDetailActivity detail = Robolectric.buildActivity(DriveDetailActivity.class, intent).setup().get();
        MapView map = detail.findViewById(R.id.map);
        // The track arrives asynchronously; the line overlay exists only once the reply has been
        // drawn, so the map status is read after it.
        Phone.waitFor(() -> MapContent.line(map) != null);

        MapStatus status = map.getMap().getMapStatus();
        // Zero tolerance: the zoom must be exactly 24 minus the tier index.
        assertEquals(15f, status.zoom, 0f);
        // The corners combine values from different points: the south-west corner is the minimum
        // latitude 22.50 with the minimum longitude 114.00, and the north-east corner is latitude
        // 22.55 (third point) with longitude 114.03 (second point). Both are converted because the
        // map shows converted coordinates.
        double[] south = CoordinateConverter.convert(22.5000, 114.0000);
        double[] north = CoordinateConverter.convert(22.5500, 114.0300);
        assertEquals((south[0] + north[0]) / 2, status.target.latitude, 1e-3);
        assertEquals((south[1] + north[1]) / 2, status.target.longitude, 1e-3);

        // A record whose time holds no track points opens without an error.
        String shownBefore = Phone.lastToast();
        DriveRecordBean empty = new Gson().fromJson(
                "{\"beginTime\":\"2026-01-05 09:00:00\",\"endTime\":\"2026-01-05 09:30:00\"}", DriveRecordBean.class);
        empty.set_carId(car.carId);
        empty.set_type(2);
        intent = new Intent(RuntimeEnvironment.getApplication(), DriveDetailActivity.class).putExtra("key_intent", empty);
        // Remembers the latest dialog so the wait below can tell this screen's loading dialog
        // apart from earlier ones.
        Dialog earlier = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(DriveDetailActivity.class, intent).setup().get();
        // Its loading dialog has come and gone: the reply has been handled.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != earlier && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(shownBefore, Phone.lastToast());
    }
}
