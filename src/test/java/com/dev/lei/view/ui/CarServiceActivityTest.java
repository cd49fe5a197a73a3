/*
 * Checks that the shops for one service are ordered nearest first and loaded in pages. The test
 * puts shops in ApiStore at growing distances from a fixed phone location and opens
 * CarServiceActivity for service 5. It waits for a first page of 20 in the ServiceAdapter, then
 * scrolls to the last row and waits for the next page. The stub.location system property sets
 * where the phone is, and it is cleared after each test.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.view.adapter.ServiceAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.ApiStore;

/** J13: the shops of one service come nearest first, twenty to a page. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceActivityTest {

    @After
    public void phoneBackToItsDefaultPlace() {
        // Cleared after each test so the location set inside a test does not carry into tests that
        // expect the default place.
        System.clearProperty("stub.location");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        System.setProperty("stub.location", "30.0000,120.0000");
        ApiStore store = Phone.servers();
        // 25 家只做轮胎服务的店，离手机由近到远
        for (int i = 1; i <= 25; i++) {
            // Shop i is i × 0.01 degrees of latitude north of the phone (shop 1 at 30.01, shop 25
            // at 30.25), so number order is also nearest-first order. The last argument is the
            // same 5 that start is given below.
            store.addShop("轮胎店" + i, "路" + i + "号", 30.0 + i * 0.01, 120.0, "0571-0000" + i, "5");
        }
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        CarServiceActivity.start(5, "轮胎服务");
        CarServiceActivity screen = Phone.next(CarServiceActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ServiceAdapter adapter = (ServiceAdapter) list.getAdapter();
        // The first page holds exactly 20 rows, with shop 1, the nearest, at the top.
        Phone.waitFor(() -> adapter.getData().size() == 20);
        assertEquals("轮胎店1", adapter.getData().get(0).getName());

        // Scrolling to the last bound row loads the next page: 25 seeded shops plus the one
        // already present make 26, so this page brings 6.
        list.scrollToPosition(adapter.getItemCount() - 1);
        Phone.waitFor(() -> adapter.getData().size() > 20);
        List<ShopListBean> shops = adapter.getData();
        // 轮胎服务还有替身自带的一家（安途汽车保养），在最远处
        assertEquals(26, shops.size());
        assertEquals("轮胎店25", shops.get(24).getName());
        assertEquals("安途汽车保养", shops.get(25).getName());
        for (int i = 1; i < shops.size(); i++) {
            // Distances must never decrease across the whole merged list, so the second page joins
            // onto the first without being reordered.
            assertTrue(shops.get(i - 1).getDistance() <= shops.get(i).getDistance());
        }
    }
}
