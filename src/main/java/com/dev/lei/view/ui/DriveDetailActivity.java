/*
 * Shows a vehicle's recorded track on a Baidu map and replays it as a moving, rotated car marker.
 * Record type 2 loads the record's own time span after a short delay. Type 4 first shows a
 * time-range panel and queries locator history for a range of at most one day. Both results go
 * through showTrack, which fits zoom and centre to the points' bounding box and draws the start
 * and end markers and a route line. Playback is a Handler loop: msgPlay shows one interpolated
 * point and schedules the next one 100 ms later, msgStop ends the loop, and the seek bar maps onto
 * the same point index.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.mode.bean.TrackListBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.GeoHasher;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车轨迹
 */
public class DriveDetailActivity extends BaseActivity {

    /**
     * Taken from mapView in initView; every overlay and camera change goes through it.
     */
    private BaiduMap baiduMap;
    //播放
    private List<TrackListBean> trackPoints = new ArrayList<>();
    //当前播放的点
    private int playIndex = 0;
    private BubbleSeekBar progressBar;
    private ImageView play;

    /**
     * Bounding box of the list last passed to updateBounds. calcZoomLevel and centerOnTrack both
     * read it.
     */
    private double maxLatitude;
    private double maxLongitude;
    private double minLatitude;
    private double minLongitude;

    private DriveRecordBean car;
    private TitleBar titleBar;
    /**
     * Changed only inside playbackHandler; togglePlay reads it to decide which message to send.
     */
    private boolean playing = false;
    private TextView tvResetTime;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView cancelText;
    private View selectTimeLayout;
    private View playLayout;
    /**
     * The committed query range, shown in the labels. onConfirmClick appends ":00" to these before
     * parsing them.
     */
    private String startTime = TimeUtils.getAuthorDateString(DateUtils.DAY_IN_MILLIS);
    private String endTime = TimeUtils.getAuthorDateString(0L);

    /**
     * The pending range edited by the pickers. It becomes startTime/endTime only through
     * setTimeEditMode(false) on confirm.
     */
    private String selectStartTime = startTime;
    private String selectEndTime = endTime;
    private MapView mapView;

    /**
     * Distance between the box's two opposite corners, as computed by GeoHasher.
     */
    private double getBoundsDistance() {
        return (GeoHasher.getDistance(maxLatitude, maxLongitude, minLatitude, minLongitude));
    }

    /**
     * Created on the first frame in showCarAt. showTrack resets it to null because
     * baiduMap.clear() removes the old overlay.
     */
    private Marker carMarker;
    /**
     * Raw points of the track last shown; prepare interpolates between them.
     */
    private List<TrackListBean> trackList;

    /**
     * Stays true until a track is first shown. Until then, cancel closes the screen instead of
     * returning to playback.
     */
    private boolean passTrack = true;


    /**
     * Fetches the record's track between its begin and end times. A non-empty result is drawn; an
     * empty one only hides the loading state; an error shows the message followed by the code.
     */
    private void loadTrack(DriveRecordBean car) {
        showLoading(true);
        String time = car.getBeginTime();
        String endTime = car.getEndTime();

        ApiClient.getInstance().getTrackList(car.get_carId(), time, endTime, new ResultCallback<List<TrackListBean>>() {
            @Override
            public void onSuccess(List<TrackListBean> bean, String datas) {
                if (bean.size() > 0) {
                    showTrack(bean);
                }
                showLoading(false);
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                showLoading(false);
                ToastUtils.showLong(msg + code);
            }
        });
    }

    /**
     * Picks the first table entry larger than 1000 × the box distance and returns zoom 24 − index.
     * For example, a distance of 0.3 gives 300, the first larger entry is 500 at index 5, so the
     * zoom is 19. A single point gives distance 0 and zoom 24. A distance beyond every entry falls
     * back to 10. This method also refreshes the bounds as a side effect.
     */
    private int calcZoomLevel(List<LatLng> points) {
        updateBounds(points);
        double distance = getBoundsDistance();
        int[] bounds = new int[]{10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        for (int i = 0, len = bounds.length; i < len; ++i) {
            double d = bounds[i];
            if (d - 1000 * distance > 0) {
                int out = 18 - i + 6;
                return out;
            }
        }
        return 10;
    }

    /**
     * Seeds all four bounds from the first point, so stale values from an earlier track never leak
     * in. A null or empty list leaves the previous bounds unchanged.
     */
    private void updateBounds(List<LatLng> points) {

        if (points != null && points.size() > 0) {
            LatLng startPoint = points.get(0);
            maxLatitude = minLatitude = startPoint.latitude;
            maxLongitude = minLongitude = startPoint.longitude;

            for (LatLng p : points) {
                double lat = p.latitude;
                double lon = p.longitude;
                if (lat > maxLatitude) {
                    maxLatitude = lat;
                }
                if (lat < minLatitude) {
                    minLatitude = lat;
                }

                if (lon > maxLongitude) {
                    maxLongitude = lon;
                }
                if (lon < minLongitude) {
                    minLongitude = lon;
                }
            }
        }
    }

    /**
     * Resets the zoom to 17 and rebuilds trackPoints from each consecutive pair of raw points, so
     * at least two raw points are needed. The seek bar max is set to the raw point count, not the
     * interpolated count.
     */
    private void prepare() {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17f).build()));

        trackPoints.clear();
        if (trackList != null && trackList.size() > 1) {
            for (int i = 0; i < trackList.size() - 1; i++) {
                TrackListBean p1 = trackList.get(i);
                TrackListBean p2 = trackList.get(i + 1);
                trackPoints.addAll(interpolate(p1, p2));
            }
            progressBar.getConfigBuilder()
                    .max(trackList.size())
                    .min(0)
                    .build();
        }

        progressBar.setProgress(0);

    }

    /**
     * What codes handled by playbackHandler; any other code only clears the queue.
     */
    private final int msgPlay = 0x01;
    private final int msgStop = 0x02;

    @Override
    protected void initData() {

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.driver_track), true, null);
        // Type 2 loads its fixed track at once. Type 4 waits for a range to be chosen. Any other
        // type only gets its title set.
        if (car.get_type() == 2) {
            tvResetTime.setVisibility(View.GONE);
            // Type 2 has a fixed time span, so the button that reopens range selection is hidden.
            handler.postDelayed(this::reloadTrack, 500);
        } else if (car.get_type() == 4) {

            startTimeText.setText("开始时间:" + startTime);
            endTimeText.setText("结束时间:" + endTime);
            // Type 4 opens on the time panel with the playback controls hidden until a query
            // succeeds.
            playLayout.setVisibility(View.GONE);
            selectTimeLayout.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView() {
        car = (DriveRecordBean) getIntent().getSerializableExtra("key_intent");
        play = findView(R.id.tv_start);
        progressBar = findView(R.id.progress_bar);
        titleBar = findView(R.id.title_bar);
        tvDesc = findView(R.id.tv_desc);
        mapView = findView(R.id.map);
        baiduMap = mapView.getMap();
        tvResetTime = findView(R.id.tv_reset_time);
        selectTimeLayout = findView(R.id.rl_select_time);
        playLayout = findView(R.id.rl_play);
        startTimeText = findView(R.id.tv_select_start);
        endTimeText = findView(R.id.tv_select_end);
        cancelText = findView(R.id.tv_cancel);
        // Each message first drops everything queued, so only one playback chain can run at a
        // time. msgPlay marks playing and advances one frame, and that frame queues the next
        // msgPlay. msgStop only resets the flag and the icon.
        playbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                removeCallbacksAndMessages(null);
                if (msg.what == msgPlay) {
                    playing = true;
                    play.setImageResource(R.drawable.play_stop);
                    playNextFrame();
                } else if (msg.what == msgStop) {
                    playing = false;
                    play.setImageResource(R.drawable.play_start);
                }
            }
        };
    }

    private Handler playbackHandler;

    @Override
    protected void initListener() {
        tvResetTime.setOnClickListener(v -> showTimeSelect(v));

        // Gives the panel a click listener so taps on it are consumed there.
        selectTimeLayout.setOnClickListener(v -> {

        });

        startTimeText.setOnClickListener(v -> pickStartTime(v));

        endTimeText.setOnClickListener(v -> pickEndTime(v));

        cancelText.setOnClickListener(v -> onCancelClick(v));

        findView(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(v));


        play.setOnClickListener(v -> {
            togglePlay(v);
        });

        progressBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                // Only user drags move the playhead. The progress is scaled to the interpolated
                // index: with 200 points, max 50 and progress 10, playIndex becomes 40.
                if (fromUser) {
                    playIndex = (int) (trackPoints.size() * progress / progressBar.getMax());
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
    }

    private void reloadTrack() {

        loadTrack(car);
    }

    /**
     * Opening the range panel halts any running playback.
     */
    private void showTimeSelect(View v) {
        selectTimeLayout.setVisibility(View.VISIBLE);

        playbackHandler.sendEmptyMessage(msgStop);
    }

    /**
     * Updates only the pending value and its label; nothing is queried until confirm.
     */
    private void setSelectStartTime(String data) {
        selectStartTime = data;
        startTimeText.setText("开始时间:" + selectStartTime);

    }

    private void pickStartTime(View view) {
        // The picker shows year through minute, with no seconds, and starts at the committed start
        // time, not the pending one.
        CityPickerDialogs.getInstance().showTimePicker(ActivityUtils.getTopActivity(), (date) -> setSelectStartTime(date)
                , new boolean[]{true, true, true, true, true, false}, 3
                , TimeUtils.getParseCalendar(startTime + ":00"));
    }

    /**
     * Same as setSelectStartTime, for the end of the range.
     */
    private void seSelectEndTime(String data) {
        selectEndTime = data;
        endTimeText.setText("结束时间:" + selectEndTime);
    }

    private void pickEndTime(View v) {
        CityPickerDialogs.getInstance().showTimePicker(ActivityUtils.getTopActivity(), (date) -> seSelectEndTime(date)
                , new boolean[]{true, true, true, true, true, false}, 3
                , TimeUtils.getParseCalendar(endTime + ":00"));
    }

    /**
     * Before any track has been shown, cancel leaves the screen. Afterwards it closes the panel,
     * and setTimeEditMode(true) discards the pending picks by restoring the committed range.
     */
    private void onCancelClick(View v) {
        if (passTrack) {
            finish();
        } else {
            selectTimeLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);

            setTimeEditMode(true);
        }
    }

    private void onConfirmClick(View v) {
        // The pending range is committed before validation, so a rejected range stays committed.
        setTimeEditMode(false);

        String startDateTime = startTime + ":00";
        String endDateTime = endTime + ":00";
        long diff = TimeUtils.getParseDateTime(endDateTime).getTime() - TimeUtils.getParseDateTime(startDateTime).getTime();
        // The range must be positive and at most one day. For example, 08:00 to 09:00 on the next
        // day is 25 h and triggers the hint alert.
        if (diff > 0 && diff <= DateUtils.DAY_IN_MILLIS) {
            ApiClient.getInstance().getLocatorHistoryDataList(car.get_carId(), startDateTime, endDateTime, new ResultCallback<List<TrackListBean>>() {
                @Override
                public void onSuccess(List<TrackListBean> bean, String datas) {
                    // Panels switch only when data arrives; an empty result keeps the panel open
                    // and shows a no-data alert.
                    if (bean.size() > 0) {
                        selectTimeLayout.setVisibility(View.GONE);
                        playLayout.setVisibility(View.VISIBLE);
                        showTrack(bean);
                    } else {
                        new AlertDialog.Builder(DriveDetailActivity.this)
                                .setTitle(R.string.alert)
                                .setMessage(R.string.no_data)
                                .setPositiveButton(R.string.confirm, null)
                                .create().show();
                    }
                }

                @Override
                public void onError(int code, String msg, Throwable throwable) {
                    ToastUtils.showLong(msg + "(" + code + ")");
                }
            });
        } else {
            new AlertDialog.Builder(DriveDetailActivity.this)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.hint_locator_time)
                    .create().show();
        }

    }


    /**
     * Clears any queued frame first, then sends the opposite of the current state, so a tap always
     * stops or starts cleanly.
     */
    private void togglePlay(View v) {
        playbackHandler.removeCallbacksAndMessages(null);
        playbackHandler.sendEmptyMessage(playing ? msgStop : msgPlay);
    }

    /**
     * Converts both ends to BD09 and walks from p1 toward p2, emitting a point at each step i that
     * is a multiple of 15, including p1 itself but never p2. For example, a distance of 40 gives
     * points at i = 0, 15 and 30. Each point carries the segment heading and p1's GPS time, and a
     * segment of 5 or less yields no points.
     */
    private List<TrackListBean> interpolate(TrackListBean p1, TrackListBean p2) {
        LatLng pp1 = p1.conver2BD09();
        LatLng pp2 = p2.conver2BD09();

        double lat1 = pp1.latitude;
        double lon1 = pp1.longitude;
        double lat2 = pp2.latitude;
        double lon2 = pp2.longitude;

        double distance = DistanceUtil.getDistance(pp1, pp2);
        // Gives 360 minus the atan2 angle in degrees. Moving due north (same longitude, lat2 >
        // lat1) gives 360; moving due east gives 360 − (−90) = 450.
        int direc = (int) (360 - (Math.atan2((lon1 - lon2), (lat2 - lat1)) * (180 / Math.PI)));

        List<TrackListBean> out = new ArrayList<>();

        if (distance <= 5) {
            return out;
        }
        //插入点
        double xDiff = Math.abs(lat1 - lat2);
        double yDiff = Math.abs(lon1 - lon2);
        // Per-unit step along each axis; the branches below apply it in the direction of p2, or
        // hold the coordinate when both ends are equal.
        double xD = xDiff / distance;
        double yD = yDiff / distance;

        for (int i = 0; i < distance; i++) {
            if (i % 15 != 0) {
                continue;
            }
            double ins_x, ins_y;
            if (lat1 < lat2) {
                ins_x = lat1 + xD * i;
            } else if (lat1 > lat2) {
                ins_x = lat1 - xD * i;
            } else {
                ins_x = lat1;
            }
            if (lon1 < lon2) {
                ins_y = lon1 + yD * i;
            } else if (lon1 > lon2) {
                ins_y = lon1 - yD * i;
            } else {
                ins_y = lon1;
            }
            LatLng latLng = new LatLng(ins_x, ins_y);

            TrackListBean bean = new TrackListBean();
            bean.setDirect(direc);
            bean.setGpsTime(p1.getGpsTime());
            bean.setP(latLng);

            out.add(bean);
        }
        return out;
    }

    /**
     * Builds the interpolated points lazily on the first frame after a new track. When none exist,
     * or the end is reached, the playhead rewinds to 0 and playback stops, so the next play starts
     * from the beginning. Otherwise it shows the current point and queues the next frame 100 ms
     * later.
     */
    private void playNextFrame() {

        if (trackPoints.size() == 0) {
            prepare();
        }
        if (trackPoints.size() == 0 || playIndex >= trackPoints.size()) {

            if (playIndex >= trackPoints.size()) {
                playIndex = 0;

                progressBar.setProgress(0);
            }
            playbackHandler.sendEmptyMessage(msgStop);
            return;
        }
        //当前点
        showCarAt(trackPoints.get(playIndex));
        //播下个点

        playIndex++;
        playbackHandler.sendEmptyMessageDelayed(msgPlay, 100);
    }

    /**
     * Uses the box left by the last calcZoomLevel call and animates to its midpoint over 500 ms.
     */
    private void centerOnTrack(BaiduMap baiduMap) {


        //定位到中间

        LatLng center = new LatLng((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(center);
        baiduMap.animateMapStatus(mapStatusUpdate, 500);

    }


    /**
     * true restores the pending pair from the committed one; false commits the pending pair.
     * Either way the labels show the committed range.
     */
    private void setTimeEditMode(boolean editing) {

        if (editing) {
            selectStartTime = startTime;
            selectEndTime = endTime;
        } else {
            startTime = selectStartTime;
            endTime = selectEndTime;
        }
        startTimeText.setText("开始时间:" + startTime);
        endTimeText.setText("结束时间:" + endTime);

    }

    private TextView tvDesc;


    /**
     * The marker is created once and then moved. Its rotation is 360 minus the stored heading.
     */
    private void showCarAt(TrackListBean p) {
        if (p == null) {
            return;
        }
        if (carMarker == null) {
            BitmapDescriptor car = BitmapDescriptorFactory.fromResource(R.drawable.car_locate_true);
            MarkerOptions oo = new MarkerOptions()
                    .position(p.getP())
                    .rotate(360 - p.getDirect())
                    .perspective(true)
                    .icon(car);

            carMarker = (Marker) baiduMap.addOverlay(oo);

        } else {
            carMarker.setPosition(p.getP());
            carMarker.setRotate(360 - p.getDirect());
            carMarker.setPerspective(true);
        }
        // targetScreen is the map centre in screen pixels, so twice its coordinates bound the
        // visible area. The camera re-centres only when the car leaves that area.
        Point screenP = baiduMap.getMapStatus().targetScreen;
        Point c = baiduMap.getProjection().toScreenLocation(p.getP());
        if (c.x < 0 || c.x > screenP.x * 2 || c.y < 0 || c.y > screenP.y * 2) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(p.getP());
            baiduMap.animateMapStatus(mapStatusUpdate);
        }


        // Scales the interpolated index back onto the seek bar range set in prepare. This runs
        // before playIndex is incremented.
        progressBar.setProgress(progressBar.getMax() / trackPoints.size() * playIndex);

        String speed = "";
        // Only type 4 records show speed; type 2 shows time and direction only.
        if (car.get_type() == 4) {
            speed = "  速度:" + p.getSpeed() + "km/h";
        }
        tvDesc.setText("GPS时间:" + p.getGpsTime() + "  方向:" + CoordinateConverter.getDirectionName(p.getDirect()) + speed);
    }

    /**
     * Clears overlays and all playback state. trackPoints is emptied so the next play rebuilds it
     * through prepare, and passTrack switches cancel to returning to playback. Zoom is applied
     * before centring, and markers and route are added afterwards.
     */
    private void showTrack(List<TrackListBean> trackList) {
        baiduMap.clear();
        carMarker = null;
        this.trackList = trackList;
        trackPoints.clear();
        playIndex = 0;
        passTrack = false;
        List<LatLng> points = new ArrayList<>();

        for (int i = 0; i < trackList.size(); i++) {
            TrackListBean bean = trackList.get(i);

            points.add(bean.conver2BD09());
        }
        int l = calcZoomLevel(points);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(l).build()));
        centerOnTrack(baiduMap);
        addStartEndMarkers(points);
        //绘线
        if (baiduMap != null)
            drawRoute(points);
    }

    /**
     * Draws all raw points as one dotted, textured polyline using the "wl_allow.png" asset.
     */
    private void drawRoute(List<LatLng> points) {
        BitmapDescriptor carRailway = BitmapDescriptorFactory.fromAsset("wl_allow.png");
        List<BitmapDescriptor> customTextureList = new ArrayList<>();
        customTextureList.add(carRailway);
        PolylineOptions polylineOption = new PolylineOptions()
                .width(15)
                .keepScale(false)
                .customTexture(carRailway)
                .dottedLine(true)
                .color(0xAAFF0000)
                .points(points);
        baiduMap.addOverlay(polylineOption);
    }

    public static void start(@NonNull DriveRecordBean driveRecordBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DriveDetailActivity.class);
        intent.putExtra("key_intent", driveRecordBean);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Requires a non-empty list; both callers of showTrack check the size first. The same point
     * gets both markers when there is only one.
     */
    public void addStartEndMarkers(List<LatLng> points) {
        MarkerOptions overlayOptions;
        LatLng startPoint = points.get(0);
        LatLng endPoint = points.get(points.size() - 1);
        BitmapDescriptor startBitMap = BitmapDescriptorFactory
                .fromResource(R.mipmap.car_travel_start);
        overlayOptions = new MarkerOptions().position(startPoint)
                .zIndex(4).icon(startBitMap);
        BitmapDescriptor endBitMap = BitmapDescriptorFactory
                .fromResource(R.mipmap.car_travel_end);
        MarkerOptions overlayOptions2 = new MarkerOptions()
                .position(endPoint).zIndex(4).icon(endBitMap);
        baiduMap.addOverlay(overlayOptions);
        baiduMap.addOverlay(overlayOptions2);
    }

    /**
     * Drops queued frames and nulls the handler, so no delayed msgPlay runs after the map view is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
        }
        playbackHandler = null;
    }

    /**
     * Ends the analytics page and pauses the map, mirroring onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Clears queued frames and sends msgStop, so playback halts in the background and the play
     * icon is reset.
     */
    @Override
    protected void onStop() {
        super.onStop();

        playbackHandler.removeCallbacksAndMessages(null);

        playbackHandler.sendEmptyMessage(msgStop);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xing_che_gui_ji;
    }
}
