/*
 * Describes one door: its door id, authorize id, city name, loupan and house number, plus the list
 * of locks on it, each a LockInfoBean.
 */
package com.dev.lei.mode.bean;

import java.util.List;

public class DoorInfoBean extends BaseModel {
    private String authorizeId;
    private String loupan;
    private String cityName;
    private String houseNo;
    private String doorId;
    /**
     * Null until setLockInfos is called, so callers iterating it must handle null. The getter
     * hands back the stored list itself, not a copy.
     */
    private List<LockInfoBean> lockInfos;

    public List<LockInfoBean> getLockInfos() {
        return lockInfos;
    }

    public void setLockInfos(List<LockInfoBean> lockInfos) {
        this.lockInfos = lockInfos;
    }

    public void setAuthorizeId(String authorizeId) {
        this.authorizeId = authorizeId;
    }

    public String getAuthorizeId() {
        return authorizeId;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public String getLoupan() {
        return loupan;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getDoorId() {
        return doorId;
    }
}
