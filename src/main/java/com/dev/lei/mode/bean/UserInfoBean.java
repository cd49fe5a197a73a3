/*
 * Holds a user's profile: nickname, avatar, mobile, gender, birthday, area name, address and a
 * WeChat binding value, all exposed only through getters.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserInfoBean implements Serializable {
    private String nickname;
    private String avatar;
    private String mobile;
    //1 男
    private int gender;
    private String birthday;
    private String areaName;
    private String address;
    /**
     * Stored as an int rather than a boolean, so callers have to compare it against a number.
     */
    private int isBindWeixin;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public int getIsBindWeixin() {
        return isBindWeixin;
    }
}
