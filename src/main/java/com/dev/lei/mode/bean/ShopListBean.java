/*
 * Serves as one row of the shop and service lists and also as a multi-type list entity, where the
 * item type picks the row layout. It carries shop location, hours and contact fields, plus title,
 * description, thumbnail and page URL fields.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 服务/商家列表的一项，item_type 见 ServiceAdapter
 */
public class ShopListBean implements MultiItemEntity, Serializable {
    private int item_type;
    private int serviceItemId;
    private String serviceItemName;
    private String name;
    private int icon;
    private String shopId;
    private String path;
    //距离（米）
    private double distance;
    private String address;
    /**
     * These coordinates are Strings, unlike the double lat and lng in ShopDetailsBean, so they
     * must be parsed before any numeric use.
     */
    private String lat;
    private String lng;
    private String mobile;
    private String beginTime;
    private String endTime;
    private String title;
    private String description;
    private String thumbUrl;
    private String pageUrl;
    /**
     * _lat and _lng are separate String coordinates with their own setters, and nothing in this
     * class derives them from lat and lng.
     */
    private String _lat;
    private String _lng;
    /**
     * Defaults to false and changes only through set_empty.
     */
    private boolean _empty;

    /**
     * The multi-item adapter asks each entry for this value to choose the row layout. It returns
     * what setItem_type stored, or 0 if the field was never set or parsed.
     */
    @Override
    public int getItemType() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getServiceItemId() {
        return serviceItemId;
    }

    public void setServiceItemId(int serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public String getServiceItemName() {
        return serviceItemName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getShopId() {
        return shopId;
    }

    public String getPath() {
        return path;
    }

    public double getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void set_lat(String _lat) {
        this._lat = _lat;
    }

    public void set_lng(String _lng) {
        this._lng = _lng;
    }

    public boolean is_empty() {
        return _empty;
    }

    public void set_empty(boolean _empty) {
        this._empty = _empty;
    }
}
