// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): the request settings a LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean ignoreKillProcess = true;
    boolean isNeedAddress;
    int wifiCacheTimeOut;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 小于 1000 毫秒时只定位一次，否则按此间隔连续定位 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }
}
