/*
 * One row of the pick-location list: a place name, its detail text, a Baidu map coordinate and a
 * checked flag.
 */
package com.dev.lei.mode.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 选择位置列表中的一个地址
 */
public class AddressBean {
    private String name;
    private String detail;
    /**
     * The only mutable field. setChecked changes this row alone, so keeping a single checked row
     * is up to the caller.
     */
    private boolean checked;
    private LatLng latLng;

    public AddressBean(String name, String detail, boolean checked, LatLng latLng) {
        this.name = name;
        this.detail = detail;
        this.checked = checked;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
