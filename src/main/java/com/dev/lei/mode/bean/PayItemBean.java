/*
 * Carries the data behind a payment choice for one car: car and device identifiers, plate,
 * terminal number and service expiry, plus the offered payment methods and service packages as
 * nested beans. Each nested bean has its own selection flag, so a chosen payment and a chosen
 * package are marked on the items themselves. Both lists stay null until their setters are called,
 * so callers must check before iterating.
 */
package com.dev.lei.mode.bean;

import java.util.List;

public class PayItemBean {

    private String carId;
    private String deviceId;
    private String plateNo;
    private String serviceExpireTime;
    private String terminalNo;

    private List<PaymentsBean> payments;
    private List<ServicePackagesBean> servicePackages;

    /**
     * One offered payment method, identified by an int paymentId; _selected starts false and
     * changes only through set_selected.
     */
    public static class PaymentsBean {

        private String name;
        private int paymentId;
        private boolean _selected;

        public String getName() {
            return name;
        }

        public int getPaymentId() {
            return paymentId;
        }

        public boolean is_selected() {
            return _selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaymentId(int paymentId) {
            this.paymentId = paymentId;
        }

        public void set_selected(boolean _selected) {
            this._selected = _selected;
        }
    }

    /**
     * One service package that can be bought; packageId is a string, while PaymentsBean uses an
     * int id. isRecommend and isSelected both start false.
     */
    public static class ServicePackagesBean {

        private String name;
        private String packageId;
        private boolean isRecommend;
        private boolean isSelected;
        /**
         * Held as a double, so sums of several prices can show binary rounding, e.g. 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        private double price;

        public String getName() {
            return name;
        }

        public String getPackageId() {
            return packageId;
        }

        public double getPrice() {
            return price;
        }

        public boolean isRecommend() {
            return isRecommend;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setRecommend(boolean recommend) {
            isRecommend = recommend;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    public String getCarId() {
        return carId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<PaymentsBean> getPayments() {
        return payments;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    public List<ServicePackagesBean> getServicePackages() {
        return servicePackages;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the caller's list reference as given, and getPayments returns that same list, so
     * changes to selection flags are shared with the caller.
     */
    public void setPayments(List<PaymentsBean> payments) {
        this.payments = payments;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public void setServicePackages(List<ServicePackagesBean> servicePackages) {
        this.servicePackages = servicePackages;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
