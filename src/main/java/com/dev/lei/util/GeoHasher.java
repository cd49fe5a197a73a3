/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points with the
 * haversine formula on a mean-radius sphere.
 */
package com.dev.lei.util;

/**
 * 地理计算：两点间的球面距离。
 */
public class GeoHasher {

    // 地球平均半径，单位千米
    private static final double EARTH_RADIUS_KM = 6371.0088;

    private GeoHasher() {
    }

    /**
     * 两个经纬度点之间的大圆距离（haversine），单位千米
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Capping sqrt(h) at 1 keeps asin defined when rounding pushes h just above 1 for nearly
        // antipodal points.
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
