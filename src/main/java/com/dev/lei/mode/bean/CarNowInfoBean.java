/*
 * A snapshot of a car's current reported status: position, direction, mileage readings, voltage,
 * temperature, signal and speed. It also holds on/off flags for doors, lock, lamps, engine, alarm,
 * tailbox, fuel and hood. Numeric readings such as coordinates, speed and mileage are kept as
 * strings, so callers must parse them. There is no equals or hashCode, so two snapshots are equal
 * only when they are the same object. logString simply returns toString.
 */
package com.dev.lei.mode.bean;

public class CarNowInfoBean {
    private String carId;
    private String gpsTime;
    private String lng;
    private String lat;
    private String direct;
    private String mileage;
    private String voltage;
    private String ambientT;
    private String signal;
    /**
     * An int rather than a boolean like the neighbouring flags, so it can hold more than two
     * values; it defaults to 0.
     */
    private int keyin;
    /**
     * Most boolean flags pair an isIsX getter with a setIsX setter. isEngineHood/setEngineHood and
     * isOilOpen/setOilOpen follow a different pattern, so name-based tools see different property
     * names for them.
     */
    private boolean isAlarm;
    private boolean isOnline;
    private boolean isLocate;
    private boolean isTailbox;
    private boolean isLock;
    private boolean isFrontLamp;
    private boolean isEngine;
    private boolean isLeftFrontDoor;
    private boolean isRightFrontDoor;
    private boolean isLeftRearDoor;
    private boolean isRightRearDoor;
    private boolean isOilOpen;
    private String speed;
    private String totalMileage; // 总里程
    /**
     * A third mileage reading next to mileage and totalMileage; all three are strings and none is
     * derived from the others here.
     */
    private String canMileage;
    private boolean isEngineHood;//发动机盖开关
    /// 空调状态
    private String airConditionStatus = "00000000";

    /**
     * Returns the eight-character default string until setAirConditionStatus replaces it, so it is
     * non-null unless a caller stores null.
     */
    public String getAirConditionStatus() {
        return airConditionStatus;
    }

    public String getAmbientT() {
        return ambientT;
    }

    public String getCanMileage() {
        return canMileage;
    }

    public String getCarId() {
        return carId;
    }

    public String getDirect() {
        return direct;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public int getKeyin() {
        return keyin;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMileage() {
        return mileage;
    }

    public String getSignal() {
        return signal;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public String getVoltage() {
        return voltage;
    }

    public boolean isEngineHood() {
        return isEngineHood;
    }

    public boolean isIsAlarm() {
        return isAlarm;
    }

    public boolean isIsEngine() {
        return isEngine;
    }

    public boolean isIsFrontLamp() {
        return isFrontLamp;
    }

    public boolean isIsLeftFrontDoor() {
        return isLeftFrontDoor;
    }

    public boolean isIsLeftRearDoor() {
        return isLeftRearDoor;
    }

    public boolean isIsLocate() {
        return isLocate;
    }

    public boolean isIsLock() {
        return isLock;
    }

    public boolean isIsOnline() {
        return isOnline;
    }

    public boolean isIsRightFrontDoor() {
        return isRightFrontDoor;
    }

    public boolean isIsRightRearDoor() {
        return isRightRearDoor;
    }

    public boolean isIsTailbox() {
        return isTailbox;
    }

    public boolean isOilOpen() {
        return isOilOpen;
    }

    /**
     * Delegates to toString, so log output has the same gaps that toString has.
     */
    public String logString() {
        return toString();
    }

    public void setAirConditionStatus(String airConditionStatus) {
        this.airConditionStatus = airConditionStatus;
    }

    public void setAmbientT(String ambientT) {
        this.ambientT = ambientT;
    }

    public void setCanMileage(String canMileage) {
        this.canMileage = canMileage;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setEngineHood(boolean engineHood) {
        isEngineHood = engineHood;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setIsAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public void setIsEngine(boolean engine) {
        isEngine = engine;
    }

    public void setIsFrontLamp(boolean frontLamp) {
        isFrontLamp = frontLamp;
    }

    public void setIsLeftFrontDoor(boolean leftFrontDoor) {
        isLeftFrontDoor = leftFrontDoor;
    }

    public void setIsLeftRearDoor(boolean leftRearDoor) {
        isLeftRearDoor = leftRearDoor;
    }

    public void setIsLocate(boolean locate) {
        isLocate = locate;
    }

    public void setIsLock(boolean lock) {
        isLock = lock;
    }

    public void setIsOnline(boolean online) {
        isOnline = online;
    }

    public void setIsRightFrontDoor(boolean rightFrontDoor) {
        isRightFrontDoor = rightFrontDoor;
    }

    public void setIsRightRearDoor(boolean rightRearDoor) {
        isRightRearDoor = rightRearDoor;
    }

    public void setIsTailbox(boolean tailbox) {
        isTailbox = tailbox;
    }

    public void setKeyin(int keyin) {
        this.keyin = keyin;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setOilOpen(boolean oilOpen) {
        isOilOpen = oilOpen;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    /**
     * Lists fields in declaration order, but leaves out keyin, totalMileage, canMileage and
     * isEngineHood. The air conditioning status is printed after speed.
     */
    @Override
    public String toString() {
        return "CarNowInfoBean{" +
                "carId='" + carId + '\'' +
                ", gpsTime='" + gpsTime + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", direct='" + direct + '\'' +
                ", mileage='" + mileage + '\'' +
                ", voltage='" + voltage + '\'' +
                ", ambientT='" + ambientT + '\'' +
                ", signal='" + signal + '\'' +
                ", isAlarm=" + isAlarm +
                ", isOnline=" + isOnline +
                ", isLocate=" + isLocate +
                ", isTailbox=" + isTailbox +
                ", isLock=" + isLock +
                ", isFrontLamp=" + isFrontLamp +
                ", isEngine=" + isEngine +
                ", isLeftFrontDoor=" + isLeftFrontDoor +
                ", isRightFrontDoor=" + isRightFrontDoor +
                ", isLeftRearDoor=" + isLeftRearDoor +
                ", isRightRearDoor=" + isRightRearDoor +
                ", isOilOpen=" + isOilOpen +
                ", speed='" + speed + '\'' +
                ", airConditionStatus='" + airConditionStatus + '\'' +
                '}';
    }
}
