/*
 * Holds one car's settings as a mutable bean. The sensitivity, mode, voice and lamp options are
 * strings with preset defaults, the two GPS values are ints, and the switches are booleans. No
 * method checks or converts a value, so whatever is set is returned unchanged by its getter.
 */
package com.dev.lei.mode.bean;

public class CarSetInfo extends BaseModel {
    /**
     * 碰撞传感度
     */
    private String collisionSensitivity = "0";
    /**
     * gsp 是否打开的标志
     */
    private boolean gpsSwitch;
    /**
     * gps自动上锁的值
     */
    private int gpsAutoLock;
    /**
     * 震动档位
     */
    private int gpsVibrateType;
    /**
     * true 开启了维护的模式
     */
    private boolean maintainMode;
    /**
     * Starts null; no constructor or default links a settings object to a car, so callers must set
     * it.
     */
    private String carId;
    /**
     * vibrationSensitivity, isAuthorizeBackend and phoneControl start as the string "0" rather
     * than null, so a fresh object already returns "0" from their getters.
     */
    private String vibrationSensitivity = "0";
    private String isAuthorizeBackend = "0";
    /**
     * From here through openDoorFlashLamp each option starts as the string "-1". Callers must
     * compare these values as strings, e.g. "-1".equals(getMuteMode()), not as ints.
     */
    private String muteMode = "-1";
    private String washMode = "-1";
    private String unlockVoice = "-1";
    private String lockVoice = "-1";
    private String unlockFlashLamp = "-1";
    private String lockFlashLamp = "-1";
    private String openDoorFlashLamp = "-1";
    private String phoneControl = "0";

    /**
     * 点火防盗开关
     */
    private String ignitionValue;

    /**
     * Returns null until set, since ignitionValue has no default, unlike most other string
     * settings.
     */
    public String getIgnitionValue() {
        return ignitionValue;
    }

    public void setIgnitionValue(String ignitionValue) {
        this.ignitionValue = ignitionValue;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCollisionSensitivity() {
        return collisionSensitivity;
    }

    public void setCollisionSensitivity(String collisionSensitivity) {
        this.collisionSensitivity = collisionSensitivity;
    }

    /**
     * Held as a plain int defaulting to 0; no range is enforced here, and the same holds for
     * gpsVibrateType.
     */
    public int getGpsAutoLock() {
        return gpsAutoLock;
    }

    public void setGpsAutoLock(int gpsAutoLock) {
        this.gpsAutoLock = gpsAutoLock;
    }

    public int getGpsVibrateType() {
        return gpsVibrateType;
    }

    public void setGpsVibrateType(int gpsVibrateType) {
        this.gpsVibrateType = gpsVibrateType;
    }

    public String getVibrationSensitivity() {
        return vibrationSensitivity;
    }

    public void setVibrationSensitivity(String vibrationSensitivity) {
        this.vibrationSensitivity = vibrationSensitivity;
    }

    public String getIsAuthorizeBackend() {
        return isAuthorizeBackend;
    }

    public void setIsAuthorizeBackend(String isAuthorizeBackend) {
        this.isAuthorizeBackend = isAuthorizeBackend;
    }

    public String getMuteMode() {
        return muteMode;
    }

    public void setMuteMode(String muteMode) {
        this.muteMode = muteMode;
    }

    public String getWashMode() {
        return washMode;
    }

    public void setWashMode(String washMode) {
        this.washMode = washMode;
    }

    public String getUnlockVoice() {
        return unlockVoice;
    }

    public void setUnlockVoice(String unlockVoice) {
        this.unlockVoice = unlockVoice;
    }

    public String getLockVoice() {
        return lockVoice;
    }

    public void setLockVoice(String lockVoice) {
        this.lockVoice = lockVoice;
    }

    public String getUnlockFlashLamp() {
        return unlockFlashLamp;
    }

    public void setUnlockFlashLamp(String unlockFlashLamp) {
        this.unlockFlashLamp = unlockFlashLamp;
    }

    public String getLockFlashLamp() {
        return lockFlashLamp;
    }

    public void setLockFlashLamp(String lockFlashLamp) {
        this.lockFlashLamp = lockFlashLamp;
    }

    public String getOpenDoorFlashLamp() {
        return openDoorFlashLamp;
    }

    public void setOpenDoorFlashLamp(String openDoorFlashLamp) {
        this.openDoorFlashLamp = openDoorFlashLamp;
    }

    public String getPhoneControl() {
        return phoneControl;
    }

    public void setPhoneControl(String phoneControl) {
        this.phoneControl = phoneControl;
    }

    /**
     * gpsSwitch and maintainMode both default to false on a new object.
     */
    public boolean isGpsSwitch() {
        return gpsSwitch;
    }

    public void setGpsSwitch(boolean gpsSwitch) {
        this.gpsSwitch = gpsSwitch;
    }

    public boolean isMaintainMode() {
        return maintainMode;
    }

    public void setMaintainMode(boolean maintainMode) {
        this.maintainMode = maintainMode;
    }
}
