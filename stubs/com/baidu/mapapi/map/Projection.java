// Stand-in for the Baidu map SDK's Projection (not served by any registry): converts between screen pixels and coordinates.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Spherical Mercator around the status' target, at 2^(18 - zoom) metres per pixel. */
public final class Projection {
    private static final double R = 6378137.0;
    private final double centreX;
    private final double centreY;
    private final double metresPerPixel;
    private final Point centreScreen;

    /**
     * Reads only target, zoom and targetScreen, so map rotation and overlook, which the SDK's
     * projection takes into account, change nothing here.
     */
    Projection(MapStatus status) {
        centreX = mercX(status.target);
        centreY = mercY(status.target);
        metresPerPixel = Math.pow(2, 18 - status.zoom);
        centreScreen = status.targetScreen;
    }

    public LatLng fromScreenLocation(Point p) {
        double x = centreX + (p.x - centreScreen.x) * metresPerPixel;
        double y = centreY - (p.y - centreScreen.y) * metresPerPixel;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
        return new LatLng(lat, Math.toDegrees(x / R));
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = (int) Math.round(centreScreen.x + (mercX(latLng) - centreX) / metresPerPixel);
        int y = (int) Math.round(centreScreen.y - (mercY(latLng) - centreY) / metresPerPixel);
        return new Point(x, y);
    }

    private static double mercX(LatLng p) {
        return R * Math.toRadians(p.longitude);
    }

    private static double mercY(LatLng p) {
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2));
    }
}
