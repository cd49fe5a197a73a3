// Stand-in for the Baidu map SDK's Overlay (not served by any registry): something drawn on a BaiduMap; keeps its options and can be removed.
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;
    BaiduMap map;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
