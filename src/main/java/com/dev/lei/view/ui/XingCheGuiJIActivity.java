/*
 * Draws a recorded drive on a Google map. initView asks MapReadyHelper to report when the map
 * fragment is ready. onMapReady stores the map, reads the current car and the record passed as
 * "key_intent", and if both exist schedules loadTrack 500 ms later. loadTrack requests the car's
 * track points between the record's begin and end times and converts each point. It then computes
 * the bounding box, centres and zooms the camera on it, and draws start and end markers joined by
 * a red polyline. The min/max fields are shared state: computeBounds writes them, and calcDistance
 * and the camera centre read them.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.mode.bean.TrackListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.MapReadyHelper;
import com.dev.lei.util.GeoHasher;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.view.widget.TitleBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class XingCheGuiJIActivity extends BaseActivity implements  MapReadyHelper.MapReadyCallback {

    TitleBar titleBar;

    private CarInfoBean car;
    private DriveRecordBean driveRecord;

    private GoogleMap map;
    /**
     * Reused across loads and cleared at the start of each successful response.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    private double minLat;
    private double minLng;
    private double maxLat;
    private double maxLng;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_line_en;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        new MapReadyHelper(mapFragment, this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        car = AppDataManager.getInstance().getCurrentCar();
        driveRecord = (DriveRecordBean) getIntent().getSerializableExtra("key_intent");

        // If the record or the car is missing, nothing loads and the map stays empty.
        if(driveRecord != null && car != null) {
            handler.postDelayed(() -> reloadTrack(), 500);
        }
    }

    private double calcDistance() {
        // Distance between opposite corners of the bounding box, so computeBounds must run first;
        // calcZoom multiplies it by 1000 before comparing it with its thresholds.
        return GeoHasher.getDistance(maxLat, maxLng, minLat, minLng);
    }

    private void loadTrack(DriveRecordBean record) {
        String startTime = record.getBeginTime();
        String endTime = record.getEndTime();
        ApiClient.getInstance().getTrackList(car.getCarId(), startTime, endTime,
                new ResultCallback<List<TrackListBean>>() {
                    @Override
                    public void onSuccess(List<TrackListBean> data, String msg) {
                        trackPoints.clear();
                        for (int i = 0; i < data.size(); i++) {
                            TrackListBean bean = data.get(i);
                            // Every server point goes through CoordinateConverter before plotting;
                            // index 0 of the result is read as latitude and index 1 as longitude.
                            double[] loc = CoordinateConverter.convert(bean.getLat(), bean.getLng());
                            LatLng latLng = new LatLng(loc[0], loc[1]);
                            trackPoints.add(latLng);
                        }
                        // Bounds are computed here for the centre and again inside calcZoom over
                        // the same list.
                        computeBounds(trackPoints);
                        // Centre is the box midpoint; latitudes 30.0 to 30.2 give 30.1. With no
                        // points the bounds keep their old values (0 on first load), so the camera
                        // moves there and drawTrack then draws nothing.
                        LatLng mapCenter = new LatLng((maxLat + minLat) / 2, (maxLng + minLng) / 2);
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, calcZoom(trackPoints)));
                        drawTrack(trackPoints);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        ToastUtils.showShort(msg);
                    }
                });
    }

    // 按轨迹跨度选择地图缩放级别
    private int calcZoom(List<LatLng> points) {
        computeBounds(points);
        double distance = calcDistance();
        // Ascending thresholds compared against the span times 1000; the first one that exceeds it
        // picks the zoom.
        int[] dis = new int[]{10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
                25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        int zoom = 10;
        // Example: a span of 0.3 gives 300, first exceeded by 500 at i=5, so zoom is 18-5+6=19,
        // then 17 after the reduction below. At 2,000,000 or more nothing matches, so zoom stays
        // 10 and becomes 8.
        for (int i = 0; i < 18; i++) {
            double result = dis[i] - distance * 1000;
            if (result > 0) {
                zoom = (18 - i) + 6;
                break;
            }
        }
        zoom = (zoom > 2) ? zoom - 2 : zoom;
        return zoom;
    }

    private void computeBounds(List<LatLng> points) {
        // A null or empty list leaves the previous bounds untouched.
        if (points != null && points.size() > 0) {
            LatLng loc = points.get(0);
            minLat = loc.latitude;
            maxLat = loc.latitude;
            minLng = loc.longitude;
            maxLng = loc.longitude;
            for (LatLng latLng : points) {
                double y = latLng.latitude;
                double x = latLng.longitude;
                maxLat = (y > maxLat) ? y : maxLat;
                minLat = (y < minLat) ? y : minLat;
                maxLng = (x > maxLng) ? x : maxLng;
                minLng = (x < minLng) ? x : minLng;
            }
        }
    }

    private void reloadTrack() {
        loadTrack(driveRecord);
    }


    private void drawTrack(List<LatLng> points) {
        // Clearing first removes the markers and line of an earlier load; an empty track then
        // leaves the map blank.
        map.clear();
        if (trackPoints.isEmpty()) {
            return;
        }

        LatLng start = trackPoints.get(0);
        LatLng end = trackPoints.get(trackPoints.size() - 1);
        BitmapDescriptor descriptor0 = BitmapDescriptorFactory.fromResource(R.mipmap.car_travel_start);
        BitmapDescriptor descriptor1 = BitmapDescriptorFactory.fromResource(R.mipmap.car_travel_end);
        MarkerOptions option0 = new MarkerOptions().position(start).icon(descriptor0);
        MarkerOptions option1 = new MarkerOptions().position(end).icon(descriptor1);
        map.addMarker(option0);
        map.addMarker(option1);

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromAsset("wl_allow.png");
        List<BitmapDescriptor> texture = new ArrayList<>();
        texture.add(descriptor);
        //添加路线
        PolylineOptions options = new PolylineOptions().width(15).color(0xaaff0000).addAll(trackPoints);
        map.addPolyline(options);
    }

    public static void start(DriveRecordBean record) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), XingCheGuiJIActivity.class);
        // Without a record no extra is added, and onMapReady then loads nothing.
        if(record != null) {
            intent.putExtra("key_intent", record);
        }
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.driver_track), true, null);
    }
}
