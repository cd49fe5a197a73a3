// Stand-in for the Baidu map clusterutil's ClusterManager (not served by any registry): groups items into clustered markers.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups items lying within 100 dp of each other at the current zoom, draws groups of 4 or more as one counted marker
 * and the rest as their own markers, redraws on item and zoom changes, and turns marker clicks into cluster or item clicks.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {
    private static final int MAX_DISTANCE_PX = 100;
    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, StaticCluster<T>> markers = new HashMap<>();
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void clearItems() {
        items.clear();
        cluster();
    }

    /**
     * addItems regroups and redraws the markers at once here, while the clusterutil library's
     * addItems only stores the items and the map changes after its public cluster() is called;
     * this stub keeps cluster() private, so callers cannot trigger a regroup themselves.
     */
    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster();
    }

    /** 按当前缩放级别重新分组并重画标注 */
    private void cluster() {
        for (Marker m : markers.keySet()) {
            m.remove();
        }
        markers.clear();
        MapStatus status = map.getMapStatus();
        clusteredZoom = status.zoom;
        double maxMetres = MAX_DISTANCE_PX * context.getResources().getDisplayMetrics().density
                * Math.pow(2, 18 - status.zoom);
        List<T> left = new ArrayList<>(items);
        // The grouping runs synchronously on the calling thread, whereas the library computes
        // clusters in a background task and draws the markers afterwards.
        while (!left.isEmpty()) {
            T first = left.remove(0);
            StaticCluster<T> c = new StaticCluster<>();
            c.items.add(first);
            double x0 = mercX(first.getPosition());
            double y0 = mercY(first.getPosition());
            for (int i = left.size() - 1; i >= 0; i--) {
                LatLng p = left.get(i).getPosition();
                if (Math.abs(mercX(p) - x0) <= maxMetres && Math.abs(mercY(p) - y0) <= maxMetres) {
                    c.items.add(left.remove(i));
                }
            }
            draw(c);
        }
    }

    private void draw(StaticCluster<T> c) {
        if (c.items.size() < MIN_CLUSTER_SIZE) {
            for (T item : c.items) {
                StaticCluster<T> single = new StaticCluster<>();
                single.items.add(item);
                Marker m = (Marker) map.addOverlay(new MarkerOptions().position(item.getPosition())
                        .icon(item.getBitmapDescriptor()));
                markers.put(m, single);
            }
        } else {
            Marker m = (Marker) map.addOverlay(new MarkerOptions().position(c.getPosition())
                    .icon(BitmapDescriptorFactory.fromBitmap(countIcon(c.items.size()))));
            markers.put(m, c);
        }
    }

    private Bitmap countIcon(int count) {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3399FF);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        StaticCluster<T> c = markers.get(marker);
        if (c == null) {
            return false;
        }
        if (c.items.size() >= MIN_CLUSTER_SIZE) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(c);
        }
        return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(c.items.get(0));
    }

    private static double mercX(LatLng p) {
        return 6378137.0 * Math.toRadians(p.longitude);
    }

    private static double mercY(LatLng p) {
        return 6378137.0 * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2));
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** 一组聚在一起的项目，位置取各项目的平均 */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }
    }
}
