/*
 * Logs in a car owner and opens the fence map for the car. It adds a fence by confirming the title
 * bar's setting and long-pressing the map, then deletes it by tapping its marker. MapContent reads
 * the car marker, the fence markers and the circle radii back from the MapView. press sends a down
 * touch and an up touch with the looper advanced between them.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mapapi.map.MapContent;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.RailBean;
import com.dev.lei.view.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stub.server.ApiStore;

/** J9 fences: listed from the server, added by a long press on the map, deleted by a marker tap. */
@RunWith(RobolectricTestRunner.class)
public class RailActivityTest {

    @Test
    public void fenceAddedByLongPressAndDeletedByMarkerTap() {
        ApiStore.Car car = Phone.servers().addCar("13900000911", "860000000000911", "粤B91101");
        Phone.logIn("13900000911", "123456");
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Phone.next(MainActivity.class);
        RailActivity.start(new RailBean(car.carId, 2, 22.55, 114.06));
        RailActivity rail = Phone.next(RailActivity.class);
        MapView map = rail.findViewById(R.id.tracing_mapView);
        // The car marker appearing shows the map has its data before any fence is drawn.
        Phone.waitFor(() -> !MapContent.markers(map, R.drawable.car_locate_true).isEmpty());
        assertEquals(Collections.emptyList(), MapContent.circleRadii(map));

        // 标题栏的设置 → 确认后长按地图选点 → 输入半径 1.5（公里）
        ViewGroup bar = rail.findViewById(R.id.title_bar);
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_confirm).performClick();
        // A point 100 px right of the map's centre. Its LatLng is taken from the same projection
        // before the press, so the fence marker can be compared with it.
        Point at = new Point(map.getWidth() / 2 + 100, map.getHeight() / 2);
        LatLng picked = map.getMap().getProjection().fromScreenLocation(at);
        press(map, at, 1000);
        ConfirmDialog radius = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ((EditText) radius.findViewById(R.id.et_input)).setText("1.5");
        radius.findViewById(R.id.tv_confirm).performClick();
        Phone.waitFor(() -> MapContent.circleRadii(map).size() == 1);
        // The typed 1.5 shows as a radius of 1500: the kilometre value from the dialog becomes
        // metres.
        assertEquals(Collections.singletonList(1500), MapContent.circleRadii(map));
        List<LatLng> fences = MapContent.markers(map, R.drawable.icon_user_location);
        // A tolerance of 1e-5 degrees allows for rounding between the projection and the stored
        // fence.
        assertEquals(picked.latitude, fences.get(0).latitude, 1e-5);
        assertEquals(picked.longitude, fences.get(0).longitude, 1e-5);

        // The marker's own position is projected back to the screen, and a 50 ms press there
        // counts as a tap rather than a long press.
        press(map, map.getMap().getProjection().toScreenLocation(fences.get(0)), 50);
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(delete.isShowing());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> MapContent.circleRadii(map).isEmpty()
                && MapContent.markers(map, R.drawable.icon_user_location).isEmpty());
    }

    /** A finger held on the view at p for the given time (a tap when short, a long press when long). */
    private static void press(View view, Point p, long millis) {
        long down = SystemClock.uptimeMillis();
        // Both events carry the same down time, so the view treats them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Advancing the looper clock while the finger is down lets the view's long-press timer
        // fire when millis is long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Idles after the up event, so handlers posted for the tap or long press run before the
        // caller reads dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
