/*
 * Checks the service screens. The first test fixes the phone's position with a system property and
 * logs in. It opens the fourth tab and reads the service list, which ends with the nearest shops,
 * then follows a shop into its list and its detail page. The second test attaches two other
 * service fragments to a plain activity. It checks how each one groups services under header rows
 * and into pager tabs. An @After step clears the position property so later tests use the default
 * place.
 */
package com.dev.lei.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.view.ui.CarServiceActivity;
import com.dev.lei.view.ui.ServiceDetailActivity;
import com.dev.lei.view.ui.ServiceInActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J13: the service tabs list the services, the shops near the phone and the service groups. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    @After
    public void phoneBackToItsDefaultPlace() {
        System.clearProperty("stub.location");
    }

    @Test
    public void serviceTabLeadsToTheShopsNearThePhoneAndTheirDetails() {
        // 手机在人民广场；洗车门店中最近的是南京东路的城市洗车中心
        System.setProperty("stub.location", "31.2304,121.4737");
        Phone.servers().addCar("13900130001", "860000130001", "沪A13001");
        Phone.logIn("13900130001", "123456");
        MainActivity main = Phone.waitForNext(MainActivity.class);
        main.findViewById(R.id.tab_04).performClick();
        ServiceFragment service = (ServiceFragment) shown(main);
        RecyclerView list = service.getView().findViewById(R.id.recycler_view);
        // Waits until the last position reports view type 11, so the list is fully built before
        // its data is read.
        Phone.waitFor(() -> type(service, service.adapter.getItemCount() - 1) == 11);

        // 违章查询在前，再是服务项目；最近的推荐门店带距离
        List<ShopListBean> rows = service.adapter.getData();
        assertEquals("违章查询", rows.get(0).getName());
        assertEquals("洗车", rows.get(3).getName());
        // 8 个服务格子正好两行，不补空格子：再是 3 个介绍和 3 个推荐门店
        assertEquals(14, rows.size());
        int firstShop = rows.size() - 3;
        ShopListBean nearest = rows.get(firstShop);
        assertEquals("城市洗车中心", nearest.getName());
        assertTrue(nearest.getDistance() < 1000);
        // The distance shows as the bean's number followed by "米".
        assertEquals(nearest.getDistance() + "米", ((TextView) row(list, firstShop).findViewById(R.id.tv_distance)).getText().toString());

        // 商家入驻的格子打开入驻申请
        row(list, 7).performClick();
        assertEquals(ServiceInActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        row(list, 3).performClick();
        CarServiceActivity shops = Phone.next(CarServiceActivity.class);
        RecyclerView shopList = shops.findViewById(R.id.recycler_view);
        // The car wash list holds two shops, with the nearest first.
        Phone.waitFor(() -> shopList.getAdapter().getItemCount() == 2);
        TextView first = row(shopList, 0).findViewById(R.id.tv_shop_name);
        assertEquals("城市洗车中心", first.getText().toString());

        row(shopList, 0).performClick();
        // 详情的回复还没处理就点地址图标：什么也不做
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ServiceDetailActivity> opening =
                Robolectric.buildActivity(ServiceDetailActivity.class, opened).create().start().resume();
        opening.get().findViewById(R.id.iv_address).performClick();
        // Made visible and top-resumed only after the early click, which must not have crashed.
        ServiceDetailActivity detail = opening.visible().topActivityResumed(true).get();
        TextView name = detail.findViewById(R.id.tv_shop_name);
        // Shop detail arrives asynchronously; an empty name means it has not been applied yet.
        Phone.waitFor(() -> name.getText().length() > 0);
        assertEquals("城市洗车中心", name.getText().toString());
        assertEquals("服务内容： 洗车 其他", ((TextView) detail.findViewById(R.id.tv_service_content)).getText().toString());
        assertEquals("服务时间：08:00-20:00", ((TextView) detail.findViewById(R.id.tv_server_time)).getText().toString());
        Banner banner = detail.findViewById(R.id.banner);
        // The banner's inner pager has one page, one per shop image here.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void otherFlavoursTabsShowTheServiceGroups() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceFragment2 grid = new ServiceFragment2();
        ServiceFragment3 pages = ServiceFragment3.newInstance("服务");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        // More than one item means the groups have loaded beyond any first row.
        Phone.waitFor(() -> grid.adapter.getItemCount() > 1);
        // 每组一个标题行再跟它的项目：车辆服务 + 6 个服务，更多服务 + 2 个
        List<GroupItemBean> rows = grid.adapter.getData();
        // 10 rows = header + 6 services + header + 2 services, so the second header is at 1 + 6 =
        // 7.
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).isHeader());
        assertEquals("维修", rows.get(1).getName());
        assertTrue(rows.get(7).isHeader());

        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pages).commitNow();
        ViewPager pager = pages.getView().findViewById(R.id.viewPager);
        Phone.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("更多服务", pager.getAdapter().getPageTitle(1).toString());
        // Runs the pending main-thread work so the pager's pages and their loads settle before the
        // first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        Service3ChildFragment child = (Service3ChildFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The first page holds the six services of the first group.
        assertEquals(6, child.adapter.getItemCount());
    }

    /**
     * Item view type at a position in the service fragment's adapter.
     */
    private static int type(ServiceFragment service, int position) {
        return service.adapter.getItemViewType(position);
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolls first and waits, since an off-screen position has no view holder.
        list.scrollToPosition(position);
        Phone.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment shown(MainActivity main) {
        // Runs pending fragment transactions first, so the tab switch has happened before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The tab fragments share R.id.content; the visible one is the one not hidden.
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        // No fragment visible in the content container.
        return null;
    }
}
