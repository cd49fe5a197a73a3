package com.dev.lei.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapContent;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import lockpattern.util.MapUtil;
import stub.server.ApiStore;

/** J9: the map tab shows the car and the phone, their distance, and hands navigation to a map app. */
@RunWith(RobolectricTestRunner.class)
public class CarLocationFragmentTest {

    @Test
    public void mapTabShowsCarAndPhoneAndNavigatesToTheCar() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        installMapApp(MapUtil.PACKAGE_BAIDU, "baidumap");
        ApiStore.Car car = Phone.servers().addCar("13900000901", "860000000000901", "粤B90101");
        // 终端上报 WGS-84；手机定位（stub.location 默认 22.5431,114.0579）是百度坐标
        car.lat = 22.5600;
        car.lng = 114.0800;
        Phone.logIn("13900000901", "123456");
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = Phone.next(MainActivity.class);
        Phone.waitFor(() -> AppDataManager.getInstance().getCurrentCar() != null);

        main.findViewById(R.id.tab_02).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag(CarLocationFragment.class.getName()).getView();
        TextView distance = page.findViewById(R.id.tv_distance);
        TextView address = page.findViewById(R.id.tv_address);
        Phone.waitFor(() -> distance.length() > 0 && address.length() > 0);

        double[] bd = CoordinateConverter.convert(22.5600, 114.0800);
        LatLng carOnMap = new LatLng(bd[0], bd[1]);
        MapView map = page.findViewById(R.id.mapView);
        List<LatLng> cars = MapContent.markers(map, R.drawable.car_locate_true);
        assertEquals(1, cars.size());
        assertEquals(carOnMap.toString(), cars.get(0).toString());
        double metres = DistanceUtil.getDistance(new LatLng(22.5431, 114.0579), carOnMap);
        assertEquals(String.format(Locale.ROOT, "距离：%.1fkm", metres / 1000), distance.getText().toString());

        page.findViewById(R.id.tv_navigation).performClick();
        ListView maps = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        View baidu = maps.getAdapter().getView(0, null, maps);
        assertEquals("百度地图", ((TextView) baidu.findViewById(R.id.tv_map)).getText().toString());
        baidu.findViewById(R.id.tv_map).performClick();
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals(MapUtil.PACKAGE_BAIDU, nav.getPackage());
        String uri = nav.getData().toString();
        assertTrue(uri, uri.startsWith("baidumap://map/direction?destination=latlng:" + bd[0] + "," + bd[1]
                + "|name:" + Uri.encode(address.getText().toString()) + "&coord_type=bd09ll"));
    }

    /** A map app whose navigation screen opens links of the given scheme. */
    private static void installMapApp(String pkg, String scheme) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName nav = new ComponentName(pkg, pkg + ".NaviActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(nav);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(nav, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
