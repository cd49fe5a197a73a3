/*
 * Holds string fields for one door entry: city name, loupan, house number, door id, a mobile, a
 * comment and a creation time. All of them stay null until set. Unlike DoorInfoBean, it does not
 * extend BaseModel, and it has no logic beyond its getters and setters.
 */
package com.dev.lei.mode.bean;

public class DoorOperateBean {
    private String cityName;
    private String comment;
    private String houseNo;
    private String loupan;
    private String doorId;
    private String mobile;
    private String createTime;

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCityName() {
        return cityName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public String getLoupan() {
        return loupan;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }
}
