/*
 * Shows the user's tracking devices on a map with clustering, lets the user step through them or
 * focus one from a search list, and tracks the phone's own position. loadLocators fetches the
 * device list; while the page is shown, refreshHandler repeats that fetch every refreshInterval,
 * because each load callback schedules the next msgRefresh. The fetched list and the selection
 * (selectedLocator, selectedIndex, locatorList) are shared by the prev/next buttons, cluster taps
 * and ChangeLocatorEvent. Location fixes come from LocationHelper once ACCESS_FINE_LOCATION is
 * granted. releaseResources nulls the map, handler and helpers so that late callbacks return
 * early.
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
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ChangeLocatorEvent;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.LocatorInfoView;
import com.dev.lei.view.widget.LocatorQueryView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LocatorFragment extends BaseFragment {
    /**
     * Public field returned by getTitleResId.
     */
    public int titleRes = R.string.title_gps;

    private MapView mapView;

    private BaiduMap baiduMap;
    private TextView userLocationText;
    private TextView upButton;
    private TextView downButton;
    private TextView locatorCarText;
    private TextView refreshText;

    private MapStatus mapStatus;

    private ClusterManager<LocatorBean> clusterManager;
    private LatLng userLatLng;

    private LocationHelper locationHelper;
    private LocatorBean selectedLocator;

    private LocatorInfoView infoView;
    private final int msgRefresh = 1;

    private final int msgStop = 2;
    /**
     * Holds every device from the last fetch, whatever its service state, and is the source for
     * the search view. locatorList holds only the in-service subset shown on the map.
     */
    private CopyOnWriteArrayList<LocatorBean> locators = new CopyOnWriteArrayList<>();

    /**
     * Milliseconds between automatic reloads while the page is visible.
     */
    private int refreshInterval = 10 * 1000;

    /**
     * Zoom used when centering on a device or on the user; initData starts at zoom 8.
     */
    private float zoomLevel = 17;

    /**
     * Null until the first successful load, then replaced by a new list on each load;
     * selectedIndex is a position in this list.
     */
    private List<LocatorBean> locatorList;

    private int selectedIndex = 0;

    private LazyViewPager pager;

    private LocatorQueryView queryView;

    /**
     * Polling loop: msgRefresh drops any queued refresh so only one is pending, then reloads. The
     * load callbacks queue the next msgRefresh only while autoRefresh is true, so setting
     * autoRefresh false ends the loop.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgRefresh:
                    removeMessages(msgRefresh);
                    loadLocators();
                    break;
                case msgStop:
                    removeMessages(msgStop);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Keeps the selected device and its index together and pushes its data to the bottom info
     * panel.
     */
    private void selectLocator(LocatorBean locatorBean, int index){
        selectedLocator = locatorBean;
        selectedIndex = index;
        infoView.setData(locatorBean);
    }
    /***
     * 选中列表中对应的定位器并显示信息窗
     * @param item
     */
    private void focusLocator(LocatorBean item){
        // Matches by terminal number, so a device object from the full list or an event still
        // finds its in-service entry. A device that is not in locatorList changes nothing.
        for (int i = 0; i < locatorList.size(); i++){
            if(locatorList.get(i).getTerminalNo().equals(item.getTerminalNo())){
                selectLocator(item,i);
                infoView.expand();
                showInfoWindow(item);
                break;
            }
        }

    }
    private boolean onClusterItemClick(LocatorBean item){
        focusLocator(item);
        return false;

    }

    /**
     * Any touch on the map collapses the info panel. While a finger is down, swiping in the outer
     * pager is turned off so map drags are not taken as page swipes; it is turned back on at up or
     * cancel.
     */
    private void onMapTouch(MotionEvent event){
        infoView.collapse();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pager != null) {
                    pager.setCanScroll(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pager != null) {
                    pager.setCanScroll(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set by onPageShow and read only by the load callbacks to decide whether to queue the next
     * refresh.
     */
    private boolean autoRefresh;
    private void onSearchClick(View v){
        queryView.showLocators(locators);
    }

    /**
     * Runs when the user confirms the rationale dialog and starts the runtime permission request.
     */
    private void onRationaleConfirm(DialogInterface dialog, int which){
        LocatorPermissionHelper.checkLocationPermission(this);
    }

    /**
     * Shows an explanation dialog first; the real permission check happens only after the user
     * confirms it.
     */
    private void onUserLocationClick(View v){
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        OperateDialogs.getInstance().requestPermissionWithDialog(getContext(),
                perms, getString(R.string.hint_permission_user_loadtion), this::onRationaleConfirm);
    }
    private void onPrevClick(View v){
        switchLocator(false);
    }
    private void onNextClick(View v){
        switchLocator(true);
    }
    /**
     * Centers on the selected device and opens its panel; without a selection nothing happens.
     */
    private void onCarClick(View v){
        animateToLocator();
        if(selectedLocator != null){
            infoView.expand();
        }
    }
    private void onRefreshClick(View v){
        loadLocators();
    }

    private void onInfoWindowClick(View v){
        baiduMap.hideInfoWindow();
    }

    /**
     * Reached when the user has denied location and chosen not to be asked again.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onLocationPermissionDenied() {
        //处理拒绝不再询问
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_location);
    }
    /**
     * Starts location updates. animateToUser only moves the map if a fix is already known; later
     * fixes recenter through the listener set in initData.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    public void showLocationWithPermission() {
        locationHelper.start();
        animateToUser();
    }


    /**
     * Triggered from the search view: focuses the chosen device and hides the query view.
     */
    @Subscribe
    public void changeLocator(ChangeLocatorEvent event){
        focusLocator(event.getData());
        queryView.setVisibility(View.GONE);
    }


    /**
     * Registers with EventBus here; onDestroyView unregisters, so the two must stay paired.
     */
    @Override
    protected void initView(View root) {
        EventBus.getDefault().register(this);
        mapView = findView(R.id.mapView);
        queryView = findView(R.id.query_view);
        userLocationText = findView(R.id.tv_location_user);
        infoView = findView(R.id.locator_info);
        upButton = findView(R.id.tv_up);
        downButton = findView(R.id.tv_down);
        locatorCarText = findView(R.id.tv_locator_car);
        refreshText = findView(R.id.tv_refresh);
        //消耗事件，防止传递到了地图
        findView(R.id.tv_back_left).setOnTouchListener((v, ev) -> true);
        findView(R.id.tv_back_right).setOnTouchListener((v, ev) -> true);
    }

    @Override
    public int getTitleResId() {
        return titleRes;
    }

    private void animateToLocator(){
        if(selectedLocator != null) {
            mapStatus = new MapStatus.Builder()
                    .target(selectedLocator.getPosition())
                    .zoom(zoomLevel).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
    }

    private void animateToUser(){
        if(userLatLng != null) {
            mapStatus = new MapStatus.Builder()
                    .target(userLatLng)
                    .zoom(zoomLevel).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
    }

    @Override
    protected void initData() {
        // Starts at a fixed center and zoom 8 until a user fix or device selection moves the map.
        LatLng center = new LatLng(39.914935, 116.403119);
        mapStatus = new MapStatus.Builder()
                .target(center)
                .zoom(8).build();
        baiduMap = mapView.getMap();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        // The cluster manager is both the map-status and marker-click listener, so clusters are
        // rebuilt on pan or zoom and marker taps are routed to the cluster and item listeners
        // below.
        clusterManager = new ClusterManager<>(getActivity(), baiduMap);
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        baiduMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(item -> {
            ToastUtils.showLong("setOnClusterClickListener" + item.getItems());
            return false;
        });
        clusterManager.setOnClusterItemClickListener(item -> onClusterItemClick(item));

        baiduMap.setOnMapTouchListener(event -> onMapTouch(event));
        baiduMap.setMyLocationEnabled(true);
        locationHelper = new LocationHelper();
        locationHelper.configure(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // mapView is null after releaseResources, so fixes that arrive after destroy are
                // ignored.
                if (location == null || mapView == null) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);

                // Every fix updates userLatLng and recenters the map on the user at zoomLevel.
                userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                animateToUser();
            }
        });
        //点击定位
        userLocationText.performClick();
    }

    /**
     * Set by the owning fragment so map touches can lock and unlock pager swiping.
     */
    public void setPager(LazyViewPager pager) {
        this.pager = pager;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_locator;
    }

    @Override
    protected void initEvents() {
        findView(R.id.tv_search).setOnClickListener(this::onSearchClick);
        userLocationText.setOnClickListener(this::onUserLocationClick);
        upButton.setOnClickListener(this::onPrevClick);
        downButton.setOnClickListener(this::onNextClick);
        locatorCarText.setOnClickListener(this::onCarClick);
        refreshText.setOnClickListener(this::onRefreshClick);
    }

    /**
     * Steps through in-service devices. With no selection it picks index 0. Going past either end
     * resets to 0 instead of wrapping to the last item: with 3 devices, forward from 2 gives 3,
     * which becomes 0, and back from 0 gives -1, which also becomes 0.
     */
    private void switchLocator(boolean forward){
        if(locatorList != null && locatorList.size()  > 0){
            infoView.expand();
            if(selectedLocator == null){
                selectLocator(locatorList.get(0), 0);
            }else {
                selectedIndex += forward ? 1 : -1;
                if(selectedIndex >= locatorList.size() || selectedIndex < 0){
                    selectedIndex = 0;
                }
                selectLocator(locatorList.get(selectedIndex), selectedIndex);
            }
            showInfoWindow(selectedLocator);
        }
    }

    /**
     * Fetches all devices and keeps the full list in locators. Only devices with service state 1
     * go into locatorList and onto the map. The selection is kept by terminal number: if the
     * selected device now sits at position 3 of the filtered list, it is reselected with index 3
     * and its fresh data. Otherwise the first device is selected. An empty filtered list clears
     * the map but leaves the old selection.
     */
    private void loadLocators() {
        ApiClient.getInstance().getLocatorList(new ResultCallback<List<LocatorBean>>() {
            @Override
            public void onSuccess(List<LocatorBean> arg, String originalResponse) {
                // These fields are null after releaseResources, so a response that arrives after
                // destroy is dropped.
                if (refreshHandler == null || clusterManager == null) {
                    return;
                }
                // The next refresh is queued before the list is processed, so the loop continues
                // even if processing throws.
                if (autoRefresh) {
                    refreshHandler.sendEmptyMessageDelayed(msgRefresh, refreshInterval);
                }
                locators.clear();
                locators.addAll(arg);
                boolean updated = false;
                locatorList = new ArrayList<>();
                for (int i = 0; i < arg.size(); i++) {
                    LocatorBean item = arg.get(i);
                    if(item.getServiceState() == 1) {
                        locatorList.add(item);
                        if(selectedLocator != null && selectedLocator.getTerminalNo().equals(item.getTerminalNo())) {
                            selectLocator(item, locatorList.size() - 1);
                            updated = true;
                        }
                    }
                }
                clusterManager.clearItems();
                if(locatorList.size() > 0) {
                    clusterManager.addItems(locatorList);
                    if(selectedLocator == null || !updated) {
                        selectLocator(locatorList.get(0), 0);
                    }
                }
            }

            @Override
            public void onError(int errCode, String message, Throwable t) {
                // A failed load still queues the next attempt, so polling survives temporary
                // errors.
                if (autoRefresh && refreshHandler != null) {
                    refreshHandler.sendEmptyMessageDelayed(msgRefresh, refreshInterval);
                }
            }
        });
    }

    /**
     * Called from onDestroy. Nulling these fields is what the early-return checks in the location
     * and load callbacks depend on.
     */
    private void releaseResources(){
        if(infoView != null){
            infoView.release();
        }
        if(clusterManager != null) {
            clusterManager.clearItems();
        }

        if(mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }


        if(refreshHandler != null) {
            // Removes every pending refresh and stop message so nothing runs after destroy.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }

        if(locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
        clusterManager = null;

        infoView = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starting the page sends an immediate refresh; hiding it stops further rescheduling through
     * autoRefresh. Ignored when the fragment is not attached.
     */
    @Override
    public void onPageShow(boolean show, String reason) {
        super.onPageShow(show, reason);
        if(isAdded()) {
            if (show) {
                refreshHandler.sendEmptyMessage(msgRefresh);
            } else {
                refreshHandler.sendEmptyMessage(msgStop);
            }
            autoRefresh = show;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView is told about pause and resume, and page-level analytics use logTag.
        mapView.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocatorPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart(logTag);
    }

    /**
     * Inflates a new popup each time, showing the device's plate number, placed at the device
     * position with a y offset of -50. Tapping the popup hides it.
     */
    private void showInfoWindow(LocatorBean item){
        View v = View.inflate(getContext(), R.layout.pop_plateno, null);
        ((TextView) v.findViewById(R.id.tv_pop)).setText(item.getPlateNo());
        InfoWindow mInfoWindow = null;
        mInfoWindow = new InfoWindow(v, item.getPosition(), -50);
        v.setOnClickListener(this::onInfoWindowClick);
        baiduMap.showInfoWindow(mInfoWindow);
    }
}
