// Stand-in for the Baidu search SDK's GeoCoder (not served by any registry): answers reverse geocodes from the address setting.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlacesAround;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/** A reverse geocode answers on the main looper with the places of the setting stub.address laid out around the given point. */
public class GeoCoder {
    /** 周边地点的类别，每类一个地点 */
    private static final String[] KINDS = {"广场", "大厦", "公园", "地铁站", "医院", "学校", "商场", "酒店"};
    /** 周边地点最远的距离（米） */
    private static final int MAX_SPREAD = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        String area = PlacesAround.areaName(PlacesAround.address());
        String[] names = new String[KINDS.length];
        for (int i = 0; i < KINDS.length; i++) {
            names[i] = area + KINDS[i];
        }
        List<PoiInfo> pois = PlacesAround.page(option.location, Math.min(option.radius, MAX_SPREAD), names,
                option.pageNum, option.pageSize);
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(pois);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
