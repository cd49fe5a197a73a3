// Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): keeps the overlays, status and listeners it is given.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays, map status, listeners, my-location data and info window it is given; status changes are reported on the main looper. */
public class BaiduMap {
    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;
    /** 与 SDK 的 REASON_API_ANIMATION / REASON_DEVELOPER_CHANGE 相同 */
    private static final int REASON_API_ANIMATION = 2;
    private static final int REASON_DEVELOPER_CHANGE = 3;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<>();
    // 默认中心：北京天安门，12 级
    private LatLng target = new LatLng(39.914935, 116.403119);
    private float zoom = 12f;
    private boolean loaded;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;

    private OnMarkerClickListener markerClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapLoadedCallback mapLoadedCallback;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** 清除所有覆盖物和信息窗 */
    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
    }

    public Projection getProjection() {
        return new Projection(getMapStatus());
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update, 0, REASON_DEVELOPER_CHANGE);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update, 300, REASON_API_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        apply(update, durationMs, REASON_API_ANIMATION);
    }

    /** 新状态立即生效；监听器在主线程收到开始、变化，动画时长之后收到结束 */
    private void apply(MapStatusUpdate update, int durationMs, int reason) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        placeInfoWindow();
        MapStatus status = getMapStatus();
        handler.post(() -> {
            OnMapStatusChangeListener l = mapStatusChangeListener;
            if (l != null) {
                l.onMapStatusChangeStart(status);
                l.onMapStatusChangeStart(status, reason);
                l.onMapStatusChange(status);
            }
        });
        handler.postDelayed(() -> {
            if (mapStatusChangeListener != null) {
                mapStatusChangeListener.onMapStatusChangeFinish(status);
            }
        }, Math.max(0, durationMs));
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** 地图已加载时也会在主线程回调一次 */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The data is only stored, and nothing is drawn. The SDK draws the location layer from this
     * data when setMyLocationEnabled(true) is on.
     */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addInfoWindow(window.view);
        placeInfoWindow();
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    void placeInfoWindow() {
        if (infoWindow != null) {
            Point p = getProjection().toScreenLocation(infoWindow.position);
            mapView.placeInfoWindow(infoWindow.view, p.x, p.y + infoWindow.yOffset);
        }
    }

    // ---- 由 MapView 调用 ----

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedCallback != null) {
                mapLoadedCallback.onMapLoaded();
            }
        }
    }

    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    void onLongPress(Point p) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(p));
        }
    }

    /** 点中 touchRadius 像素内最上层的标注时回调标注点击 */
    void onTap(Point p, float touchRadius) {
        if (markerClickListener == null) {
            return;
        }
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && ((Marker) o).position != null) {
                Point m = projection.toScreenLocation(((Marker) o).position);
                if (Math.hypot(m.x - p.x, m.y - p.y) <= touchRadius) {
                    markerClickListener.onMarkerClick((Marker) o);
                    return;
                }
            }
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
