package com.dev.lei.mode.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dev.lei.mode.bean.BaseModel;

public class MessageListBean extends BaseModel implements MultiItemEntity, Comparable<MessageListBean> {

    private String createTime;
    private String id;
    private String houseNo;
    private String loupan;
    private String releaseTime;
    private String cityName;
    private String content;
    private String plateNo;
    private int dataType = 2;
    private String coverImage;
    private String subtitle;
    private String title;
    private String doorId;
    private String mobile;
    private String comment;

    //AlarmType
    private String alarmName;
    private int alarmType;
    private String carId;
    private String lockId;
    private String gpsTime;
    private String rcvTime;
    private String redirectUrl;

    //未读的消息用以显示红点
    private boolean _showNew;
    //设备类别，用以区分消息类别
    private int _deviceType;

    @Override
    public int getItemType() {
        int dataType = this.dataType;
        if(_deviceType == 100){
            if(dataType == 1){
                dataType =  101;
            }else if(dataType == 2){
                dataType =  103;
            }
        }
        return dataType;
    }

    public String getCarId() {
        return carId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getId() {
        return id;
    }

    public String getLockId() {
        return lockId;
    }

    public String getLoupan() {
        return loupan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean is_showNew() {
        return _showNew;
    }

    public int get_deviceType() {
        return _deviceType;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_deviceType(int deviceType) {
        this._deviceType = deviceType;
    }

    public void set_showNew(boolean _showNew) {
        this._showNew = _showNew;
    }

    @Override
    public String toString() {
        return "MessageListBean{" +
                "releaseTime='" + releaseTime + '\'' +
                ", gpsTime='" + gpsTime + '\'' +
                ", rcvTime='" + rcvTime + '\'' +
                ", _showNew=" + _showNew +
                ", _deviceType=" + _deviceType +
                '}';
    }

    @Override
    public int compareTo(MessageListBean messageListBean) {
        return 0;
    }
}
