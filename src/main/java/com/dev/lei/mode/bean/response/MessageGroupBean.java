package com.dev.lei.mode.bean.response;

import android.app.Application;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.NoticeType;
import com.dev.lei.utils.AppDataManager;

import java.io.Serializable;

public class MessageGroupBean implements Serializable, MultiItemEntity, NoticeType {

    //消息标题
    private String title;
    private String subtitle;
    private String comment;
    //消息类型
    private int dataType = 2;

    public String getCarTitle() {
        Application app = Utils.getApp();
        int deviceType;
        deviceType = _deviceType;
        if (deviceType == 2) {
            if (dataType == 100) {
                return app.getString(R.string.msg_car);
            } else if (dataType == 104) {
                return app.getString(R.string.msg_system);
            } else if (dataType == 105) {
                return app.getString(R.string.msg_youhui);
            } else if(dataType == 102){
                return app.getString(R.string.msg_operate_log);
            }
        }else if (deviceType == 100) {
            if (dataType == 101) {
                return app.getString(R.string.msg_door);
            } else if (dataType == 103) {
                return app.getString(R.string.msg_door_operate);
            }
        }
        return "标题";
    }

    private String cityName;
    //发送时间
    private String createTime;
    //楼盘
    private String loupan;
    //发送时间
    private String releaseTime;
    //户号
    private String houseNo;
    //手机号
    private String mobile;
    //未读的消息用以显示红点
    private boolean _showNew;
    //设备类别，用以区分消息类别和图标
    private int _deviceType;

    public int getIcon() {
        int deviceType;
        deviceType = _deviceType;
        int res;
        if (deviceType == 2) {
            res = R.drawable.msg_record_icon;
            if (dataType == 100) {
                res = R.drawable.msg_car_icon;
            } else if (dataType == 104) {
                res = R.drawable.msg_system_icon;
            } else if (dataType == 105) {
                res = R.drawable.msg_yh_icon;
            }
        } else if (deviceType == 100) {
            if (dataType == 101) {
                res = R.drawable.msg_door_icon;
            }else {
                res = R.drawable.msg_record_icon;
            }
        } else {
            res = R.drawable.msg_record_icon;
        }
        return res;
    }

    @Override
    public int getItemType() {
        return dataType;
    }

    public String getCityName() {
        return cityName;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getLoupan() {
        return loupan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean is_showNew() {
        return _showNew;
    }

    public int get_deviceType() {
        return _deviceType;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_showNew(boolean _showNew) {
        this._showNew = _showNew;
    }

    public void set_deviceType(int deviceType) {
        this._deviceType = deviceType;
    }

    public boolean showCircle() {
        if(dataType == 1 && CarType.isCar19()){
            //显示未读消息
            return _showNew;
        }
        String subtitle = this.subtitle;
        String releaseTime = this.releaseTime;
        if(_deviceType == 100){
            subtitle = comment;
            releaseTime = createTime;
        }
        //为空则不显示
        if(StringUtils.isEmpty(subtitle)){
            return false;
        }
        //获取本地存储的数据进行判断，如果相等则不显示
        String lastTime = AppDataManager.getInstance().getMsgLastTime(subtitle);
        if(releaseTime == null){
            releaseTime = "";
        }
        if(lastTime == null){
            lastTime = "";
        }
        return !releaseTime.equals(lastTime);
    }
}
