/*
 * Holds one tracked device's report and hands it to the Baidu map clustering library as a
 * ClusterItem. The map calls getPosition to place the marker and getBitmapDescriptor to choose its
 * icon. Coordinates are kept as strings, converted once through CoordinateConverter on the first
 * getPosition call and then cached in latLng. That means lat and lng must be set before the item
 * is first placed on the map.
 */
package com.dev.lei.mode.bean;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.dev.lei.R;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.utils.NumberParser;

public class LocatorBean implements ClusterItem {

    private float battery;//": 电量
    private String direct;// ": 方向
    private String gpsTime;// ": GPS时间
    private long intervalTime;//": 上一次上报的间隔时
    private int isLocate;//": 是否定位:1已定位，0未定位
    private int isOnline;//": 是否在线:1在线，0离线
    /**
     * Filled by the first getPosition call; later setLat or setLng calls do not clear it, so the
     * marker keeps its first computed position.
     */
    private LatLng latLng;
    private String lat;//": 终端纬度
    private String lng;// ": 终端经度
    private String locatorId;// ": 设备ID
    /**
     * Starts as an empty string rather than null, so callers that read the plate before it is set
     * get "".
     */
    private String plateNo = "";
    private String serviceExpireTime;// ": 服务到期时间(格式: yyyy-MM-dd HH:mm:ss)
    private int serviceState;// ": 服务状态:1正常，0到期
    private String speed;// ": 速度
    private String terminalNo;// ": 终端编号

    /**
     * Stores the coordinates through string concatenation, e.g. (39.9, 116.4) gives lat "39.9" and
     * lng "116.4", which getPosition parses back into numbers.
     */
    public LocatorBean(double lat, double lng) {
        this.lng = lng + "";
        this.lat = lat + "";
    }

    public void convert() {
    }

    public float getBattery() {
        return battery;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        int res = 0;
        // Only isOnline == 1 counts as online; any other value, including the default 0, picks the
        // offline icon. An online device whose parsed speed is above 0 gets the running icon,
        // otherwise the stationary online one.
        if (isOnline == 1) {
            res = NumberParser.parseDouble(speed) > 0 ? R.drawable.car_run_locator : R.drawable.car_on_locator;
        } else {
            res = R.drawable.car_off_locator;
        }
        return BitmapDescriptorFactory.fromResource(res);
    }

    public String getDirect() {
        return direct;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public int getIsLocate() {
        return isLocate;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocatorId() {
        return locatorId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    @Override
    public LatLng getPosition() {
        if (null == latLng) {
            // Double.valueOf throws on a null or non-numeric lat or lng. The converter's first
            // element is used as latitude and its second as longitude.
            double[] d = CoordinateConverter.convert(Double.valueOf(lat), Double.valueOf(lng));
            latLng = new LatLng(d[0], d[1]);
        }
        return latLng;
    }

    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    public int getServiceState() {
        return serviceState;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setIsLocate(int isLocate) {
        this.isLocate = isLocate;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocatorId(String locatorId) {
        this.locatorId = locatorId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
