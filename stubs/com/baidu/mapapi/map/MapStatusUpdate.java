// Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): a change of centre and/or zoom for BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    /** null 表示不改中心点 */
    final LatLng target;
    /** NaN 表示不改缩放级别 */
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
