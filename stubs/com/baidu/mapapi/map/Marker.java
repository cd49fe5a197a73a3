// Stand-in for the Baidu map SDK's Marker (not served by any registry): a point overlay with icon, title and extra info that can be moved and turned.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    float rotate;
    boolean perspective;
    final BitmapDescriptor icon;
    final String title;
    final Bundle extraInfo;
    final int zIndex;

    Marker(MarkerOptions o) {
        super(o);
        position = o.position;
        rotate = o.rotate;
        perspective = o.perspective;
        icon = o.icon;
        title = o.title;
        extraInfo = o.extraInfo;
        zIndex = o.zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** 旋转角度，逆时针 0-360 */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }
}
