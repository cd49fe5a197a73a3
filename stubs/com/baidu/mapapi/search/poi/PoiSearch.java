// Stand-in for the Baidu search SDK's PoiSearch (not served by any registry): answers nearby searches from the address setting.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlacesAround;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/** A nearby search answers on the main looper with places named from the keyword, laid out around the centre, with the address of the setting stub.address. */
public class PoiSearch {
    /** 每个关键字找到的地点总数 */
    private static final int TOTAL = 12;
    /** 地点最远的距离（米） */
    private static final int MAX_SPREAD = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        if (option.keyword != null && !option.keyword.trim().isEmpty()) {
            String area = PlacesAround.areaName(PlacesAround.address());
            String[] names = new String[TOTAL];
            for (int i = 0; i < TOTAL; i++) {
                names[i] = option.keyword.trim() + "(" + area + (i + 1) + "号店)";
            }
            pois = PlacesAround.page(option.location, Math.min(option.radius, MAX_SPREAD), names,
                    option.pageNum, option.pageCapacity);
        }
        PoiResult result = new PoiResult(pois);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
