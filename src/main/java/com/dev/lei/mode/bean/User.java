/*
 * Holds the locally saved session: the account name, login and auto-login flags, an access token
 * with its type, the current car, all cars, and profile data.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 本地保存的用户
 */
public class User implements Serializable {
    //账号
    private String name;
    /**
     * A plain flag. Setting it to false does not clear access_token, token_type or the car fields.
     */
    private boolean login;
    /**
     * Has a getter but no setter, so it stays false unless a deserializer restores it.
     */
    private boolean canAutoLogin;
    private String access_token;
    private String token_type;
    private int actionType;
    /**
     * setCurrentCar does not check that the car appears in allCar. The two fields are set
     * independently of each other.
     */
    private CarInfoBean currentCar;
    /**
     * setAllCar stores the list reference it is given, not a copy.
     */
    private List<CarInfoBean> allCar;
    private UserInfoBean userInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isCanAutoLogin() {
        return canAutoLogin;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public CarInfoBean getCurrentCar() {
        return currentCar;
    }

    public void setCurrentCar(CarInfoBean currentCar) {
        this.currentCar = currentCar;
    }

    public List<CarInfoBean> getAllCar() {
        return allCar;
    }

    public void setAllCar(List<CarInfoBean> allCar) {
        this.allCar = allCar;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
