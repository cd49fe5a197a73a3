/*
 * Describes one car as shown in a car list: identity, service and authorization state, nested GPS
 * and Bluetooth device records, and brand display data. It also carries UI-only fields for a
 * multi-type list. getItemType reports _type, which is 10 for ordinary cars and 11 for the
 * placeholder from getAddItem. equals and hashCode use the same nine fields, so two cars that
 * differ only in names, logo, ignition value, GPS switch, key, door or UI flags compare equal. The
 * nested GpsBean and BluetoothBean supply their own equality, which the outer comparison reaches
 * through Objects.equals.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Objects;

public class CarInfoBean implements Serializable, MultiItemEntity {
    /**
     * 车辆id
     */
    private String carId;
    /**
     * 车牌号
     */
    private String plateNo;
    /**
     * 服务状态
     */
    private int serviceState;
    /**
     * Part of equals and hashCode, unlike gpsSwitch and ignitionValue.
     */
    private boolean maintainMode;
    private boolean isAuthorizeCar;
    /**
     * 授权用车记录id
     */
    private String carAuthorizeId;
    /**
     * gsp开关
     */
    private boolean gpsSwitch;
    /**
     * Nested GPS device record; Objects.equals treats two null values as equal, so two cars
     * without GPS still match on this field.
     */
    private GpsBean gps;
    /**
     * Nested Bluetooth device record with MAC address, passkey, prefix, command text and control
     * box id.
     */
    private BluetoothBean bluetooth;
    private String serviceExpireTime;
    /**
     * The only double field; it appears in toString but not in equals or hashCode.
     */
    private double ignitionValue;
    private String seriesName;
    private String initialMileage;
    private String appTitle;
    private String brandLogo;
    private String brandName;
    /**
     * _key and _door hold attached key and door records next to the server fields; neither takes
     * part in equality or toString.
     */
    private SkeyBean _key;
    private DoorInfoBean _door;
    /**
     * List item type returned by getItemType: 10 by default and 11 after getAddItem.
     */
    private int _type = 10;
    /**
     * Selection state for list UI, read by is_check; not part of equality.
     */
    private boolean _check;
    private int isBindSkey;


    /**
     * Returns an instance whose only set field is _type 11, so every string and nested record in
     * it is null.
     */
    public static CarInfoBean getAddItem() {
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.set_type(11);
        return carInfoBean;
    }

    @Override
    public int getItemType() {
        return _type;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getCarAuthorizeId() {
        return carAuthorizeId;
    }

    public BluetoothBean getBluetooth() {
        return bluetooth;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCarId() {
        return carId;
    }

    public GpsBean getGps() {
        return gps;
    }

    public double getIgnitionValue() {
        return ignitionValue;
    }

    public String getInitialMileage() {
        return initialMileage;
    }

    public int getIsBindSkey() {
        return isBindSkey;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getSeriesName() {
        return seriesName;
    }

    /**
     * 服务过期时间
     */
    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    /**
     * 服务状态
     */
    public int getServiceState() {
        return serviceState;
    }

    public boolean is_check() {
        return _check;
    }

    public boolean isAuthorizeCar() {
        return isAuthorizeCar;
    }

    public boolean isGpsSwitch() {
        return gpsSwitch;
    }

    public boolean isMaintainMode() {
        return maintainMode;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAuthorizeCar(boolean authorizeCar) {
        isAuthorizeCar = authorizeCar;
    }

    public void setBluetooth(BluetoothBean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCarAuthorizeId(String carAuthorizeId) {
        this.carAuthorizeId = carAuthorizeId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setGps(GpsBean gps) {
        this.gps = gps;
    }

    public void setGpsSwitch(boolean gpsSwitch) {
        this.gpsSwitch = gpsSwitch;
    }

    public void setIgnitionValue(double ignitionValue) {
        this.ignitionValue = ignitionValue;
    }

    public void setInitialMileage(String initialMileage) {
        this.initialMileage = initialMileage;
    }

    public void setIsBindSkey(int isBindSkey) {
        this.isBindSkey = isBindSkey;
    }

    public void setMaintainMode(boolean maintainMode) {
        this.maintainMode = maintainMode;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public SkeyBean get_key() {
        return _key;
    }

    public void set_key(SkeyBean _key) {
        this._key = _key;
    }

    public DoorInfoBean get_door() {
        return _door;
    }

    public void set_door(DoorInfoBean _door) {
        this._door = _door;
    }

    /**
     * Prints gps and bluetooth through their own toString. It leaves out carAuthorizeId,
     * serviceExpireTime, seriesName, initialMileage, appTitle, _key, _door, isBindSkey and the UI
     * fields.
     */
    @Override
    public String toString() {
        return "CarInfoBean{" +
                "carId='" + carId + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", serviceState=" + serviceState +
                ", ignitionValue=" + ignitionValue +
                ", maintainMode=" + maintainMode +
                ", gpsSwitch=" + gpsSwitch +
                ", isAuthorizeCar=" + isAuthorizeCar +
                ", brandLogo='" + brandLogo + '\'' +
                ", brandName='" + brandName + '\'' +
                ", gps=" + gps +
                ", bluetooth=" + bluetooth +
                '}';
    }

    /**
     * Compares three primitive fields first, then six object fields with null-safe Objects.equals.
     * Because it compares getClass, a subclass instance never equals a plain CarInfoBean.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CarInfoBean that = (CarInfoBean) o;
        return serviceState == that.serviceState &&
                maintainMode == that.maintainMode &&
                isAuthorizeCar == that.isAuthorizeCar &&
                Objects.equals(carId, that.carId) &&
                Objects.equals(plateNo, that.plateNo) &&
                Objects.equals(carAuthorizeId, that.carAuthorizeId) &&
                Objects.equals(gps, that.gps) &&
                Objects.equals(bluetooth, that.bluetooth) &&
                Objects.equals(serviceExpireTime, that.serviceExpireTime);
    }

    /**
     * Hashes exactly the fields equals compares, so equal objects always get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(carId, plateNo, serviceState, maintainMode, isAuthorizeCar, carAuthorizeId, gps, bluetooth, serviceExpireTime);
    }

    /**
     * GPS device record; its equality includes objectId even though toString leaves it out.
     */
    public static class GpsBean implements Serializable {
        private String gpsId;
        private String terminalNo;
        private int state;
        private int objectId;

        public String getGpsId() {
            return gpsId;
        }

        public int getObjectId() {
            return objectId;
        }

        public int getState() {
            return state;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public void setGpsId(String gpsId) {
            this.gpsId = gpsId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }

        @Override
        public String toString() {
            return "GpsBean{" +
                    "gpsId='" + gpsId + '\'' +
                    ", terminalNo='" + terminalNo + '\'' +
                    ", state=" + state +
                    '}';
        }

        /**
         * Two null ids or terminal numbers count as equal through Objects.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GpsBean gpsBean = (GpsBean) o;
            return state == gpsBean.state &&
                    objectId == gpsBean.objectId &&
                    Objects.equals(gpsId, gpsBean.gpsId) &&
                    Objects.equals(terminalNo, gpsBean.terminalNo);
        }

        @Override
        public int hashCode() {
            return Objects.hash(gpsId, terminalNo, state, objectId);
        }
    }

    /**
     * Bluetooth device record. Its equals and hashCode skip command and controlBoxId, so two
     * records that differ only in those compare equal.
     */
    public static class BluetoothBean implements Serializable {
        private String bluetoothId;
        private String terminalNo;
        private int state;
        private boolean isCanStart;
        private String macAddress;
        private String passkey;
        private String prefix;
        private String command;
        private int controlBoxId;

        public String getBluetoothId() {
            return bluetoothId;
        }

        public String getCommand() {
            return command;
        }

        public int getControlBoxId() {
            return controlBoxId;
        }

        /**
         * Normalizes the address on read. Example: "aabbccddeeff" has no colon, so the regex
         * appends ':' after each pair to give "aa:bb:cc:dd:ee:ff:". The substring drops the final
         * ':', and the result returns as "AA:BB:CC:DD:EE:FF". The colon form is written back to
         * the field, so later calls skip the rewrite; uppercasing applies only to the returned
         * copy.
         */
        public String getMacAddress() {
            // insert ':' between every two hex characters if missing
            if (macAddress.length() > 0 && !macAddress.contains(":")) {
                macAddress = macAddress.replaceAll("(.{2})", "$1:");
                macAddress = macAddress.substring(0, macAddress.length() - 1);
            }
            return macAddress.toUpperCase();
        }

        public String getPasskey() {
            return passkey;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getState() {
            return state;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public boolean isIsCanStart() {
            return isCanStart;
        }

        public void setBluetoothId(String bluetoothId) {
            this.bluetoothId = bluetoothId;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setControlBoxId(int controlBoxId) {
            this.controlBoxId = controlBoxId;
        }

        public void setIsCanStart(boolean isCanStart) {
            this.isCanStart = isCanStart;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setPasskey(String passkey) {
            this.passkey = passkey;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }

        /**
         * Omits macAddress, passkey, prefix, command and controlBoxId, so logging this record does
         * not print them.
         */
        @Override
        public String toString() {
            return "BluetoothBean{" +
                    "bluetoothId='" + bluetoothId + '\'' +
                    ", terminalNo='" + terminalNo + '\'' +
                    ", state=" + state +
                    ", isCanStart=" + isCanStart +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BluetoothBean that = (BluetoothBean) o;
            return state == that.state &&
                    isCanStart == that.isCanStart &&
                    Objects.equals(bluetoothId, that.bluetoothId) &&
                    Objects.equals(terminalNo, that.terminalNo) &&
                    Objects.equals(macAddress, that.macAddress) &&
                    Objects.equals(passkey, that.passkey) &&
                    Objects.equals(prefix, that.prefix);
        }

        @Override
        public int hashCode() {
            return Objects.hash(bluetoothId, terminalNo, state, isCanStart, macAddress, passkey, prefix);
        }
    }
}
