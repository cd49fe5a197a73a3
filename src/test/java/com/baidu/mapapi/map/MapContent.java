package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user sees on a map stand-in, for the tests: where the markers with a given icon stand,
 * the circles' radii and the lines' points. It sits in the stand-in's package to read what the
 * map keeps.
 */
public final class MapContent {

    private MapContent() {
    }

    /** Positions of the markers drawn with the drawable iconRes, oldest first. */
    public static List<LatLng> markers(MapView view, int iconRes) {
        List<LatLng> out = new ArrayList<>();
        for (Overlay o : view.getMap().overlays) {
            if (o instanceof Marker && ((Marker) o).icon != null && ((Marker) o).icon.resourceId == iconRes) {
                out.add(((Marker) o).position);
            }
        }
        return out;
    }

    /** Radii (metres) of the circles on the map. */
    public static List<Integer> circleRadii(MapView view) {
        List<Integer> out = new ArrayList<>();
        for (Overlay o : view.getMap().overlays) {
            if (o.options instanceof CircleOptions) {
                out.add(((CircleOptions) o.options).radius);
            }
        }
        return out;
    }

    /** Points of the first line on the map, or null when there is none. */
    public static List<LatLng> line(MapView view) {
        for (Overlay o : view.getMap().overlays) {
            if (o.options instanceof PolylineOptions) {
                return ((PolylineOptions) o.options).points;
            }
        }
        return null;
    }
}
