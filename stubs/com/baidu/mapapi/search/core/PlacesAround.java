// Part of the Baidu search SDK stand-in (not served by any registry; no such class in the real SDK): lays out the places the searches answer with.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Lays out the places that GeoCoder and PoiSearch answer with around a centre, using the address setting stub.address. */
public final class PlacesAround {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double GOLDEN_ANGLE = 137.508;

    private PlacesAround() {
    }

    /** 当前设置的地址，默认 "广东省深圳市福田区" */
    public static String address() {
        return System.getProperty("stub.address", "广东省深圳市福田区");
    }

    /** 地址中最小的地名，如 "广东省深圳市福田区" 得 "福田" */
    public static String areaName(String address) {
        String rest = address.replaceFirst("^.+?(省|自治区)", "").replaceFirst("^.+?(市|自治州|州|盟|地区)(?=.)", "");
        return rest.length() > 2 ? rest.substring(0, rest.length() - 1) : rest;
    }

    /**
     * 第 pageNum 页（每页 pageSize 个）的地点，共 names.length 个。第 i 个在离中心 spread*(i+1)/总数 米处，
     * 方位角依次转过黄金角，地址为设置地址加门牌号。
     */
    public static List<PoiInfo> page(LatLng centre, double spread, String[] names, int pageNum, int pageSize) {
        List<PoiInfo> list = new ArrayList<>();
        String address = address();
        for (int i = pageNum * pageSize; i < names.length && i < (pageNum + 1) * pageSize; i++) {
            PoiInfo info = new PoiInfo();
            info.name = names[i];
            info.address = address + (i + 1) + "号";
            info.location = offset(centre, spread * (i + 1) / names.length, GOLDEN_ANGLE * i);
            list.add(info);
        }
        return list;
    }

    /** 从 from 沿方位角 bearing（度）走 distance 米后的点（球面） */
    private static LatLng offset(LatLng from, double distance, double bearing) {
        double d = distance / EARTH_RADIUS;
        double b = Math.toRadians(bearing);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(b));
        double lng2 = lng1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
