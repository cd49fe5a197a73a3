/*
 * Three sources feed one map. A main-thread Handler loop polls the server for the current car's
 * latest position. The Baidu location client reports the phone's position. A GeoCoder turns the
 * car position into an address. carLatLng and userLatLng are the shared state; each update redraws
 * its own part and recomputes the distance between them. onPageShow starts and stops polling, and
 * onDestroy nulls the handler, helpers and mapView so late callbacks find null and return.
 */
package com.dev.lei.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.view.widget.LazyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import lockpattern.util.MapUtil;
import permissions.dispatcher.PermissionUtils;

/**
 * 地图页：当前车辆的位置（服务器上报的GPS坐标，WGS-84 转百度坐标后画车标），手机自己的位置
 * （LocationHelper），两者的距离，以及调起手机上的地图导航到车辆。页面显示期间每10秒刷新一次车辆位置。
 */
public class CarLocationFragment extends BaseFragment {
    /**
     * Requested as one group, and checked both before and after the system prompt.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from any other.
     */
    private static final int REQUEST_LOCATION = 9;
    private static final int MSG_REFRESH = 1;

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView plateText;
    private TextView stateText;
    private TextView addressText;
    private TextView distanceText;
    private TextView userLocationText;
    private TextView carLocationText;
    private TextView navigationText;
    private TextView refreshText;

    private LazyViewPager pager;
    private LocationHelper locationHelper;
    private GeoCoder geoCoder;
    private Overlay carOverlay;
    private LatLng userLatLng;
    private LatLng carLatLng;
    private String carAddress = "";
    /**
     * Every animateTo uses this zoom, so centering on the car and centering on the phone both land
     * at level 17.
     */
    private float zoomLevel = 17;
    private int refreshInterval = 10 * 1000;
    /**
     * Set only by onPageShow. While it is false, a finished request does not queue the next one,
     * so polling ends after the request in flight.
     */
    private boolean autoRefresh;
    //首次拿到车辆位置时把地图移到车辆处
    private boolean carCentered;

    /**
     * 刷新循环：每次 MSG_REFRESH 请求一次车辆位置，请求返回后只在 autoRefresh 为 true 时排下一次
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                // Dropping queued duplicates keeps a single loop. A manual refresh at 3 s, while
                // the automatic one waits, would queue messages for 10 s and 13 s; the first to
                // fire removes the other.
                removeMessages(MSG_REFRESH);
                loadCarLocation();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_car_location;
    }

    @Override
    public int getTitleResId() {
        return R.string.car_location;
    }

    /**
     * Both setters store the same outer pager, which is used only to pause its swiping while a
     * finger is on the map.
     */
    public void setPager(LazyViewPager pager) {
        this.pager = pager;
    }

    public void setViewPager(LazyViewPager pager) {
        setPager(pager);
    }

    @Override
    protected void initView(View rootView) {
        mapView = findView(R.id.mapView);
        plateText = findView(R.id.tv_plate_no);
        stateText = findView(R.id.tv_car_state);
        addressText = findView(R.id.tv_address);
        distanceText = findView(R.id.tv_distance);
        userLocationText = findView(R.id.tv_location_user);
        carLocationText = findView(R.id.tv_locator_car);
        navigationText = findView(R.id.tv_navigation);
        refreshText = findView(R.id.tv_refresh);
    }

    @Override
    protected void initData() {
        // rootView 会被复用，onViewCreated 可能多次调用，地图和定位只初始化一次
        if (baiduMap != null) {
            return;
        }
        baiduMap = mapView.getMap();
        // Must be on for setMyLocationData to draw the phone's position on the map.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapTouchListener(this::onMapTouch);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                onAddressResult(result);
            }
        });

        // Positions come back through the listener below. start() is only called from
        // startUserLocation, after the permission check.
        locationHelper = new LocationHelper();
        locationHelper.configure(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 页面销毁后到达的定位结果丢弃
                if (location == null || mapView == null) {
                    return;
                }
                onUserLocation(location);
            }
        });

        CarInfoBean car = AppDataManager.getInstance().getCurrentCar();
        plateText.setText(car == null ? getString(R.string.no_data) : car.getPlateNo());
        //进入页面即尝试显示自己的位置
        userLocationText.performClick();
    }

    @Override
    protected void initEvents() {
        userLocationText.setOnClickListener(this::onUserLocationClick);
        carLocationText.setOnClickListener(v -> animateTo(carLatLng));
        navigationText.setOnClickListener(this::onNavigationClick);
        refreshText.setOnClickListener(v -> loadCarLocation());
    }

    /**
     * 手指按在地图上时外层ViewPager不滑动，抬起或取消后恢复
     */
    private void onMapTouch(MotionEvent event) {
        if (pager == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pager.setCanScroll(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pager.setCanScroll(true);
                break;
            default:
                break;
        }
    }

    private void onUserLocationClick(View v) {
        // onRationaleConfirm is handed to the dialog as a DialogInterface click callback, and it
        // decides whether to start locating or ask the system.
        OperateDialogs.getInstance().requestPermissionWithDialog(getContext(), LOCATION_PERMISSIONS,
                getString(R.string.hint_permission_user_loadtion), this::onRationaleConfirm);
    }

    private void onRationaleConfirm(DialogInterface dialog, int which) {
        // If the permission is already granted, locating starts directly. Otherwise the system
        // prompt answers in onRequestPermissionsResult with REQUEST_LOCATION.
        if (PermissionUtils.hasSelfPermissions(requireActivity(), LOCATION_PERMISSIONS)) {
            startUserLocation();
        } else {
            requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    private void startUserLocation() {
        if (locationHelper != null) {
            locationHelper.start();
        }
        // On the first start userLatLng is still null, so this does nothing and onUserLocation
        // handles the first centering. Later clicks jump to the last known phone position.
        animateTo(userLatLng);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) {
            return;
        }
        // A grant goes straight to locating. A denial that may still be asked again does nothing,
        // so the next click shows the prompt again.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            startUserLocation();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, LOCATION_PERMISSIONS)) {
            //拒绝且不再询问
            OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_location);
        }
    }

    private void onUserLocation(BDLocation location) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        // first is computed before userLatLng is overwritten, so only the very first position can
        // move the map here.
        boolean first = userLatLng == null;
        userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // 还没有车辆位置时，第一次定位把地图移到自己这里
        if (first && carLatLng == null) {
            animateTo(userLatLng);
        }
        showDistance();
    }

    private void animateTo(LatLng target) {
        if (target == null || baiduMap == null) {
            return;
        }
        MapStatus mapStatus = new MapStatus.Builder()
                .target(target)
                .zoom(zoomLevel).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    private void loadCarLocation() {
        CarInfoBean car = AppDataManager.getInstance().getCurrentCar();
        // With no selected car nothing is requested and nothing is rescheduled, so polling stops
        // until onPageShow sends a new message.
        if (car == null) {
            plateText.setText(R.string.no_data);
            return;
        }
        plateText.setText(car.getPlateNo());
        ApiClient.getInstance().getCarNowInfos(car.getCarId(), false, new ResultCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> data, String msg) {
                // Rescheduling comes before the checks, so polling continues even when the reply
                // is empty or the view is gone. scheduleRefresh itself stops once the page is
                // hidden or destroyed.
                scheduleRefresh();
                if (mapView == null || data == null || data.size() == 0) {
                    return;
                }
                // Only the first entry of the reply is used.
                showCar(data.get(0));
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                scheduleRefresh();
            }
        });
    }

    private void scheduleRefresh() {
        // refreshHandler is null after onDestroy, so late replies cannot restart polling.
        if (autoRefresh && refreshHandler != null) {
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshInterval);
        }
    }

    /**
     * 车标按在线状态选图，按车头方向旋转；坐标为0视为没有定位，不画
     */
    private void showCar(CarNowInfoBean nowInfo) {
        double lat = CarOperateUtils.parseDouble(nowInfo.getLat());
        double lng = CarOperateUtils.parseDouble(nowInfo.getLng());
        stateText.setText((nowInfo.isIsOnline() ? getString(R.string.online) : getString(R.string.offline_status))
                + "  " + (StringUtils.isEmpty(nowInfo.getGpsTime()) ? "" : nowInfo.getGpsTime()));
        // The status line is already updated. With a 0 coordinate, carLatLng, the marker and the
        // address keep their previous values.
        if (lat == 0 || lng == 0) {
            return;
        }
        double[] bd = CoordinateConverter.convert(lat, lng);
        // bd[0] is used as latitude and bd[1] as longitude.
        carLatLng = new LatLng(bd[0], bd[1]);
        // Removing the old overlay first keeps exactly one car marker on the map.
        if (carOverlay != null) {
            carOverlay.remove();
        }
        int direct = (int) CarOperateUtils.parseDouble(nowInfo.getDirect());
        // The rotation is 360 minus the heading: a heading of 90 gives 270, and a heading of 0
        // gives 360.
        MarkerOptions options = new MarkerOptions()
                .position(carLatLng)
                .rotate(360 - direct)
                .icon(BitmapDescriptorFactory.fromResource(nowInfo.isIsOnline() ? R.drawable.car_locate_true : R.drawable.car_locate_false));
        carOverlay = baiduMap.addOverlay(options);
        // Only the first car position moves the map, so later polled updates do not undo the
        // user's panning.
        if (!carCentered) {
            carCentered = true;
            animateTo(carLatLng);
        }
        // Asks for at most one POI within 500 m of the car. The answer arrives later in
        // onAddressResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().newVersion(1).location(carLatLng).pageNum(0).pageSize(1).radius(500));
        showDistance();
    }

    private void onAddressResult(ReverseGeoCodeResult result) {
        // The reverse-geocode reply can arrive after the fragment has been detached.
        if (!isAdded() || addressText == null) {
            return;
        }
        List<PoiInfo> poiList = result.getPoiList();
        if (poiList != null && poiList.size() > 0) {
            PoiInfo poi = poiList.get(0);
            // Prefers the POI's address and falls back to its name when the address is empty. A
            // reply with no POI clears the address.
            carAddress = StringUtils.isEmpty(poi.address) ? poi.name : poi.address;
        } else {
            carAddress = "";
        }
        addressText.setText(carAddress);
    }

    /**
     * 1000米以上按公里显示一位小数，如 2345 米显示 2.3km；以下按整米显示
     */
    private void showDistance() {
        if (userLatLng == null || carLatLng == null) {
            distanceText.setText("");
            return;
        }
        double distance = DistanceUtil.getDistance(userLatLng, carLatLng);
        // 999.7 m is cast down to 999m, while exactly 1000 m already switches to 1.0km.
        String text = distance >= 1000 ? String.format("%.1fkm", distance / 1000) : (int) distance + "m";
        distanceText.setText("距离：" + text);
    }

    /**
     * 导航目的地为车辆位置（百度坐标），由用户在已安装的地图里选一个
     */
    private void onNavigationClick(View v) {
        if (carLatLng == null) {
            ToastUtils.showShort("暂无车辆位置");
            return;
        }
        // An empty MapUtil.getMap() result shows a toast instead of the chooser.
        if (MapUtil.getMap().size() == 0) {
            ToastUtils.showShort("未安装百度地图或高德地图");
            return;
        }
        // carAddress may still be empty if no reverse-geocode reply has arrived yet; the
        // coordinates are passed as strings.
        OperateDialogs.getInstance().showMapChooser(getActivity(), carAddress, String.valueOf(carLatLng.latitude),
                String.valueOf(carLatLng.longitude));
    }

    @Override
    public void onPageShow(boolean show, String tag) {
        super.onPageShow(show, tag);
        if (!isAdded() || refreshHandler == null) {
            return;
        }
        // Showing the page triggers a request at once instead of waiting 10 seconds. Hiding it
        // drops any queued message, and autoRefresh false keeps the request in flight from
        // queueing another.
        autoRefresh = show;
        if (show) {
            refreshHandler.sendEmptyMessage(MSG_REFRESH);
        } else {
            refreshHandler.removeMessages(MSG_REFRESH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView needs the fragment's resume and pause forwarded to it.
        mapView.onResume();
        MobclickAgent.onPageStart(logTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the handler stops polling, because scheduleRefresh checks for null.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        // The location and network callbacks test mapView for null to discard results that arrive
        // after this point.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }
}
