/*
 * Shows a device's electronic fences on a Baidu map. The user adds a circular fence by
 * long-pressing a point and entering a radius, and deletes one by tapping its marker. The RailBean
 * given to start supplies the device id, the type and the car position the map centres on.
 * Presenter results come back through the TraceView callbacks: onSuccess and showMessage both
 * reload the fences, and showTraces redraws the whole map. isPickingPoint links the add steps: the
 * settings dialog turns it on, the long-press and the radius dialog act only while it is on, and
 * success or failure turns it off.
 */
package com.dev.lei.view.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.contract.TraceContract;
import com.dev.lei.presenter.TracePresenter;
import com.dev.lei.mode.bean.RailBean;
import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.view.widget.ConfirmDialog;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lockpattern.util.MapUtil;

public class RailActivity extends BaseActivity implements TraceContract.TraceView {

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.tracing_mapView)
    MapView mapView;
    /**
     * Found by the same id as mapView, so both refer to one view; the delayed car marker is posted
     * through this one.
     */
    private MapView locationMapView;
    /**
     * Fence overlays and map listeners go through mapUtil.baiduMap, while the car marker and the
     * camera use baiduMap from mapView.
     */
    private MapUtil mapUtil = null;
    private BaiduMap baiduMap;
    private LocationHelper locationHelper;
    /**
     * 围栏列表
     */
    private List<TraceInfoBean> traceList = new ArrayList<>();
    private TraceContract.TracePresenter presenter;
    private RailBean rail;
    /**
     * True from confirming the settings dialog until an add succeeds or fails.
     */
    private boolean isPickingPoint = false;
    private AlertDialog deleteDialog;
    /**
     * Id of the fence whose delete was last confirmed; 0 when none is pending.
     */
    private int currentFenceId = 0;
    private ConfirmDialog radiusDialog;
    private ConfirmDialog setDialog;


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The rail extra is required because it is dereferenced right away, so the screen must be
        // opened with the key start uses.
        rail = (RailBean) getIntent().getSerializableExtra("key_intent");
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.pail), true,
                new TitleBar.TitleBarAction(R.drawable.set_white) {
                    @Override
                    public void performAction(View view) {
                        showSetRailDialog();
                    }
                });

        // initMap must run first because moveMapTo and the presenter callbacks use the map objects
        // it sets up.
        initMap();
        // The presenter field is assigned only in attachView, and the next line relies on it.
        new TracePresenter(this);
        presenter.loadTraces(rail.getDeviceId(), rail.getType());
        // The car marker is drawn here and again after each fence load, because showTraces clears
        // the map.
        moveMapTo(true, new LatLng(rail.getLat(), rail.getLng()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_lan;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapUtil.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapUtil.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Handled as a finished operation: the loading dialog closes and the fence list reloads, and
     * the message text is not shown.
     */
    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();
        presenter.loadTraces(rail.getDeviceId(), rail.getType());
    }

    /**
     * Serves as the add-failure path: it leaves pick mode and reports that adding the fence
     * failed.
     */
    @Override
    public void hideLoading() {
        dismissLoadingDialog();
        isPickingPoint = false;
        showToast(getString(R.string.hint_add_rail_fail));
    }

    @Override
    public void showLoading(String message) {
        showLoadingText(message);
    }

    @Override
    public void showTraces(List<TraceInfoBean> fences) {
        // The whole map is cleared, so moveMapTo at the end redraws the car marker; with no fences
        // only the car is shown.
        mapUtil.baiduMap.clear();
        traceList.clear();
        traceList = fences;
        if (fences.size() > 0) {
            drawTraces();
        }
        dismissLoadingDialog();
        moveMapTo(true, new LatLng(rail.getLat(), rail.getLng()));
    }


    @Override
    public void onFailure() {
        currentFenceId = 0;
        dismissLoadingDialog();
        showToast(getString(R.string.hint_delete_error));
    }

    /**
     * Leaves pick mode, closes the radius dialog if it is open and reloads, so a new or removed
     * fence appears at once.
     */
    @Override
    public void onSuccess(String message) {
        isPickingPoint = false;
        dismissLoadingDialog();
        showToast(message);
        if (radiusDialog != null && radiusDialog.isShowing()) {
            radiusDialog.dismiss();
        }
        presenter.loadTraces(rail.getDeviceId(), rail.getType());
    }

    @Override
    public void onLoadFailure() {
        dismissLoadingDialog();
        showToast("获取围栏失败，请重试");
    }

    @Override
    public void attachView(TraceContract.TracePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 绘制围栏信息
     */
    private void drawTraces() {
        // A fence with a zero latitude or longitude is skipped and gets neither a marker nor a
        // circle.
        for (int i = 0; i < traceList.size(); i++) {
            TraceInfoBean trace = traceList.get(i);
            if (trace.getLat() == 0 || trace.getLng() == 0) {
                continue;
            }
            int fenceId = trace.getFenceId();
            // Stored coordinates are converted to Baidu's system; index 0 of the result is used as
            // latitude and index 1 as longitude.
            double[] lngLat = CoordinateConverter.toBaidu(trace.getLat(), trace.getLng());
            LatLng fenceCenter = new LatLng(lngLat[0], lngLat[1]);
            Bundle bundle = new Bundle();
            // The fence id travels in the marker's extra info so onMarkerClick can tell which
            // fence to delete.
            bundle.putInt("markerId", fenceId);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(fenceCenter)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_user_location))
                    .perspective(true)
                    .extraInfo(bundle)
                    .zIndex(mapUtil.mapView.getMapLevel())
                    .title(trace.getName());

            CircleOptions circleOptions = new CircleOptions()
                    .fillColor(Color.parseColor("#653399ff"))
                    .center(fenceCenter)
                    .stroke(new Stroke(2, 0xAA3399FF))
                    .radius(trace.getRadius());
            mapUtil.baiduMap.addOverlay(markerOptions);
            mapUtil.baiduMap.addOverlay(circleOptions);
        }
        // The marker click listener is set only when at least one fence was loaded, because
        // drawTraces runs only then.
        mapUtil.baiduMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    private void initMap() {
        locationMapView = findView(R.id.tracing_mapView);
        baiduMap = mapView.getMap();

        mapUtil = MapUtil.getInstance();
        mapUtil.init(locationMapView);

        // The listener ignores every fix; the helper is started here and released in onDestroy.
        locationHelper = new LocationHelper();
        locationHelper.configure(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLoc) {
            }
        });
        locationHelper.start();
    }

    /**
     * 删除电子围栏
     */
    private void onDeleteConfirmed(int markId, DialogInterface dialog, int i) {
        // Further taps on this fence's marker will not reopen the delete dialog unless the delete fails.
        currentFenceId = markId;
        String path;
        // Rail type 2 sends no device path; every other type passes the device id.
        if (rail.getType() == 2) {
            path = null;
        } else {
            path = rail.getDeviceId();
        }
        // The fence id goes to the presenter as a string, so 12 becomes "12".
        presenter.deleteFence(markId + "", path);
        dialog.dismiss();
    }

    /**
     * 点击围栏标记，弹出删除确认框
     */
    private boolean onMarkerClick(Marker marker) {
        // An exception while reading the marker, such as a marker with no extra info, is printed
        // and swallowed, and the method returns true either way.
        try {
            Bundle bundle = marker.getExtraInfo();
            int markId;
            markId = bundle.getInt("markerId");
            // A marker whose delete is already pending opens no second dialog; any other open
            // delete dialog is closed first.
            if (currentFenceId != markId) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                deleteDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.delete_rail)
                        .setMessage(R.string.hint_delete_msg)
                        .setPositiveButton(R.string.confirm, (dialog, i) -> onDeleteConfirmed(markId, dialog, i))
                        .setNegativeButton(R.string.cancel, (dialog, i) -> {
                            dialog.dismiss();
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //绘制经纬度
    private void addOverlaySafe(OverlayOptions options) {
        // The add happens only while the map view, the map and the options all exist, because this
        // runs delayed and may fire after onDestroy has nulled mapView.
        if (mapView != null && baiduMap != null && options != null) {
            baiduMap.addOverlay(options);
        }
    }

    /**
     * 绘制停车位置
     */
    private void moveMapTo(boolean tag, LatLng position) {

        // tag picks the car icon; both calls in this class pass true.
        BitmapDescriptor myPosition = BitmapDescriptorFactory
                .fromResource(tag ? R.drawable.car_locate_true : R.drawable.car_locate_false);
        OverlayOptions ooB = new MarkerOptions().position(position).icon(myPosition);
        // The car marker is added 500 ms later, while the camera starts animating now to zoom 15
        // on the same point.
        locationMapView.postDelayed(() -> {
            addOverlaySafe(ooB);
        }, 500);

        MapStatus mapStatus = new MapStatus.Builder()
                .target(position)
                .zoom(15f)
                .build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.animateMapStatus(u);
    }


    private void showRadiusDialog(LatLng latLng) {
        radiusDialog = new ConfirmDialog(RailActivity.this, R.string.title_wl_radius)
                .setMode(0)
                .setInputHint(R.string.hint_area_radius)
                .setInputType(2)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        // An empty radius only shows a toast and sends nothing.
                        String fenceRadius = dialog.getInputText();
                        if (StringUtils.isEmpty(fenceRadius)) {
                            showToast(getString(R.string.hint_cancle_dzwl));
                        } else {
                            // Nothing is sent unless pick mode is still on.
                            if (isPickingPoint) {
                                // The Baidu point is converted back to the stored coordinate
                                // system before it is sent.
                                double[] gaodeLatLng = CoordinateConverter.fromBaidu(latLng.latitude, latLng.longitude);
                                // Typed value times 1000: "1.5" becomes 1500.0 and is sent as
                                // "1500.0".
                                double fenceRadiusDouble = Double.parseDouble(fenceRadius) * 1000;
                                String path;
                                if (rail.getType() == 2) {
                                    path = null;
                                } else {
                                    path = rail.getDeviceId();
                                }
                                // The device id is passed both as the id and, except for type 2,
                                // as the path.
                                presenter.addFence(rail.getDeviceId(), path, gaodeLatLng[0], gaodeLatLng[1], fenceRadiusDouble + "");
                            }
                        }
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
        radiusDialog.show();
    }

    /**
     * 设置围栏
     */
    private void showSetRailDialog() {
        setDialog = new ConfirmDialog(RailActivity.this, R.string.car_pail, R.string.cancel, R.string.set)
                .setMessage(getString(R.string.hint_virtual_rail))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    // A long-press opens the radius dialog only while pick mode is on, so presses
                    // after an add or a failure do nothing.
                    private void onMapPointPicked(LatLng lngLat) {
                        if (isPickingPoint) {
                            showRadiusDialog(lngLat);
                        }
                    }

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        isPickingPoint = true;
                        showToast(getString(R.string.hint_select_point));
                        // The long-press listener stays registered after this; only isPickingPoint
                        // decides whether it acts.
                        mapUtil.baiduMap.setOnMapLongClickListener(lngLat -> onMapPointPicked(lngLat));
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
        setDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the bound MapView also makes any pending delayed marker add skip its work.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (locationHelper != null) {
            locationHelper.release();
        }
        // Open dialogs are dismissed so that none outlive the activity window.
        if (setDialog != null && setDialog.isShowing()) {
            setDialog.dismiss();
        }
        if (radiusDialog != null && radiusDialog.isShowing()) {
            radiusDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * The rail is passed under "key_intent", the key initData reads, and the context is whatever
     * activity is on top.
     */
    public static void start(@NonNull RailBean rail) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), RailActivity.class);
        intent.putExtra("key_intent", rail);
        ActivityUtils.startActivity(intent);
    }

}
