/*
 * Delays use of a Google map until the fragment's view has been laid out with a non-zero size and
 * the GoogleMap has been delivered, then passes the map to the caller's MapReadyCallback. The
 * constructor starts both waits; two flags record which has happened, and whichever of
 * onGlobalLayout or onMapReady arrives last triggers the callback.
 */
package com.dev.lei.operate;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapReadyHelper implements
        ViewTreeObserver.OnGlobalLayoutListener,
        OnMapReadyCallback {

    public interface MapReadyCallback {
        void onMapReady(GoogleMap googleMap);
    }

    private final View mapView;
    private final SupportMapFragment mapFragment;
    private final MapReadyCallback readyCallback;

    private boolean layoutReady;
    private boolean mapReady;
    private GoogleMap googleMap;

    public MapReadyHelper(
            SupportMapFragment mapFragment,
            MapReadyCallback callback) {

        this.mapFragment = mapFragment;
        this.mapView = mapFragment.getView();
        this.readyCallback = callback;
        this.layoutReady = false;
        this.mapReady = false;
        this.googleMap = null;

        setupMap();
    }

    // 布局和地图都就绪后才回调
    private void notifyIfReady() {
        if (layoutReady && mapReady) {
            readyCallback.onMapReady(googleMap);
        }
    }

    // 核心：使用 ViewTreeObserver 等待布局完成
    private void setupMap() {
        // A view that already has a size needs no layout listener.
        if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            layoutReady = true;
        } else {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        mapFragment.getMapAsync(this);
    }

    // 布局完成监听
    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT < 16) {
            // Removing the listener on its first call stops later layout passes from setting
            // layoutReady again and re-triggering the callback.
            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        layoutReady = true;
        notifyIfReady();
    }

    // 地图准备完成
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.mapReady = true;
        notifyIfReady();
    }
}
