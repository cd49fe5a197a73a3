/*
 * Keeps one shared Baidu MapView and its BaiduMap for a page, passes that page's resume and pause
 * on to it, and hands a destination to an installed navigation app. getMap reports which of the
 * two supported apps are installed, tagged TYPE_BAIDU or TYPE_GAODE. The caller then picks
 * invokingBD or invokingGD, each of which builds that app's URI and starts a view intent pinned to
 * its package.
 */
package lockpattern.util;

import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.dev.lei.mode.bean.MapBean;
import com.dev.lei.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图相关：页面里百度地图的生命周期，以及调起手机上已安装的百度地图或高德地图导航。
 * 传入的坐标为百度坐标（BD-09），调高德前转为 GCJ-02。
 */
public class MapUtil {

    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    /**
     * MapBean 的类型：1 百度，2 高德
     */
    public static final int TYPE_BAIDU = 1;
    public static final int TYPE_GAODE = 2;

    /**
     * Built eagerly and shared, so each init call replaces the map that an earlier page bound.
     */
    private static final MapUtil INSTANCE = new MapUtil();

    public MapView mapView;
    public BaiduMap baiduMap;

    private MapUtil() {
    }

    public static MapUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 绑定页面上的地图，之后由页面的 onResume / onPause 转给它
     */
    public void init(MapView mapView) {
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
    }

    public void onResume() {
        // init must run first; otherwise mapView is still null here and in onPause.
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    /**
     * 已安装的导航地图，百度在前
     */
    public static List<MapBean> getMap() {
        List<MapBean> list = new ArrayList<>();
        if (AppUtils.isAppInstalled(PACKAGE_BAIDU)) {
            list.add(new MapBean("百度地图", TYPE_BAIDU));
        }
        if (AppUtils.isAppInstalled(PACKAGE_GAODE)) {
            list.add(new MapBean("高德地图", TYPE_GAODE));
        }
        return list;
    }

    /**
     * 百度地图驾车导航到目的地
     *
     * @param srcPackage 调起方包名
     */
    public static void invokingBD(String srcPackage, String lat, String lng, String address) {
        // Only the name goes through Uri.encode, so an address containing '&' or '|' cannot break
        // the query; coord_type=bd09ll tells the app that the point is BD-09.
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "|name:" + Uri.encode(address)
                + "&coord_type=bd09ll&mode=driving&src=" + srcPackage;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(PACKAGE_BAIDU);
        ActivityUtils.startActivity(intent);
    }

    /**
     * 高德地图驾车导航到目的地
     *
     * @param srcPackage 调起方包名
     */
    public static void invokingGD(String srcPackage, String lat, String lng, String address) {
        // Double.parseDouble throws on a null or non-numeric string; the converted gcj[0] and
        // gcj[1] become dlat and dlon.
        double[] gcj = CoordinateConverter.fromBaidu(Double.parseDouble(lat), Double.parseDouble(lng));
        String uri = "androidamap://route?sourceApplication=" + srcPackage
                + "&dlat=" + gcj[0] + "&dlon=" + gcj[1]
                + "&dname=" + Uri.encode(address) + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(PACKAGE_GAODE);
        ActivityUtils.startActivity(intent);
    }
}
