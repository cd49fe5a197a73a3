/*
 * Push-notification settings for one category: the category id and name, the car it belongs to,
 * and a list of switch items. Both levels carry their own carId and _type, so an item can identify
 * its device without its parent. Nothing here copies the parent's values into the items, so the
 * owner must keep them in step.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息推送设置的一个分类及其中的各项开关
 */
public class MsgFragmentBean implements Serializable {
    private int cateId;
    private String cateName;
    private String carId;
    private List<ItemsBean> items;
    //设备类型 2 车 100 门
    private int _type = 2;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    /**
     * One alarm switch within the category: alarm id, display name and on/off state.
     */
    public static class ItemsBean implements Serializable {
        private int alarmId;
        private String name;
        private boolean isOpen;
        private String carId;
        //设备类型 2 车 100 门
        private int _type = 2;

        public int getAlarmId() {
            return alarmId;
        }

        public void setAlarmId(int alarmId) {
            this.alarmId = alarmId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The getter name is the "is" prefix plus the field name isOpen.
         */
        public boolean isIsOpen() {
            return isOpen;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public int get_type() {
            return _type;
        }

        public void set_type(int _type) {
            this._type = _type;
        }
    }
}
