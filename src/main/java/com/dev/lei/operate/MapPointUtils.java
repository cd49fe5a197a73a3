/*
 * Helpers for the two map SDKs: copies a Google coordinate into a Baidu one, generates 100 evenly
 * spaced car points along a straight line between two coordinates for either SDK, and turns a
 * drawable resource into a resized Baidu marker icon. The two generators differ only in their
 * point and coordinate types.
 */
package com.dev.lei.operate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.mode.bean.CarPointBean;
import com.dev.lei.mode.bean.CarPointBeanG;

import java.util.ArrayList;
import java.util.List;

public class MapPointUtils {

    public static LatLng toBaiduLatLng(com.google.android.gms.maps.model.LatLng gLatLng) {
        // Latitude and longitude are copied unchanged; no coordinate system shift is applied.
        return new LatLng(gLatLng.latitude, gLatLng.longitude);
    }

    public static List<CarPointBean> generateCarPoints(LatLng start, LatLng end, boolean online, String direct) {
        List<CarPointBean> result = new ArrayList<>();

        double startLat = start.latitude;
        double startLng = start.longitude;

        double endLat = end.latitude;
        double endLng = end.longitude;

        // Each step is one hundredth of the total change. Example: start latitude 30.0 and end
        // 31.0 give a step of 0.01.
        double latSpan = (endLat - startLat) / 100;
        double lngSpan = (endLng - startLng) / 100;

        // Points run from i = 0 to 99, so the first equals start and the last lies 99 steps along,
        // 30.99 in the example; the end coordinate itself is never produced. Every point gets the
        // same online flag and direct value.
        for (int i = 0; i < 100; i++) {
            CarPointBean carPointBean = new CarPointBean();
            carPointBean.setOnline(online);
            carPointBean.setDirect(direct);

            double latitude = startLat + i * latSpan;
            double longitude = startLng + i * lngSpan;

            LatLng latLng = new LatLng(latitude, longitude);
            carPointBean.setLatLng(latLng);

            result.add(carPointBean);
        }

        return result;
    }

    public static List<CarPointBeanG> generateCarPointsG(com.google.android.gms.maps.model.LatLng start, com.google.android.gms.maps.model.LatLng end, boolean online, String direct) {
        List<CarPointBeanG> result = new ArrayList<>();

        double startLat = start.latitude;
        double startLng = start.longitude;

        double endLat = end.latitude;
        double endLng = end.longitude;

        // Same stepping as generateCarPoints, on Google coordinates.
        double latSpan = (endLat - startLat) / 100;
        double lngSpan = (endLng - startLng) / 100;

        for (int i = 0; i < 100; i++) {
            CarPointBeanG carPointBeanG = new CarPointBeanG();
            carPointBeanG.setOnline(online);
            carPointBeanG.setDirect(direct);

            double latitude = startLat + i * latSpan;
            double longitude = startLng + i * lngSpan;

            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
            carPointBeanG.setLatLng(latLng);

            result.add(carPointBeanG);
        }

        return result;
    }

    public static BitmapDescriptor createScaledMarkerIcon(int drawableResId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(
                Utils.getApp().getResources(),
                drawableResId
        );

        // The decoded bitmap is resized to exactly width by height before being wrapped as a
        // marker descriptor.
        Bitmap scaled = ImageUtils.scale(source, width, height);
        return BitmapDescriptorFactory.fromBitmap(scaled);
    }
}
