/*
 * Push data for one alarm category: a name, an id, an open flag, a car id and the list of alarm
 * items in it. convert2MsgFragment copies the category and its items into a MsgFragmentBean and
 * its ItemsBean entries, tagging each with type 100. The category name and car id default to empty
 * strings rather than null.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorPushBean implements Serializable {
    /**
     * cateName : 风险
     * cateId : 1
     * items : [{"name":"震动开启","alarmId":2,"isOpen":1},{"name":"震动关闭","alarmId":3,"isOpen":1}]
     */

    private String cateName = "";
    private int cateId;
    private int isOpen;
    private String carId = "";
    private List<Items> items;

    /**
     * 将消息中心数据 转换为个人消息界面数据
     */
    public MsgFragmentBean convert2MsgFragment() {
        // The result and each copied item are tagged with type 100. Only the category name, id and
        // items are carried over; carId and the category-level isOpen are not.
        MsgFragmentBean mb = new MsgFragmentBean();
        mb.set_type(100);
        mb.setCateName(cateName);
        mb.setCateId(cateId);
        // When items is null, setItems is never called, so the result keeps whatever item list
        // MsgFragmentBean starts with.
        if (items != null) {
            List<MsgFragmentBean.ItemsBean> list = new ArrayList<>();
            for (Items item : items) {
                MsgFragmentBean.ItemsBean itemsBean = new MsgFragmentBean.ItemsBean();
                // Only an isOpen of exactly 1 becomes true; 0, 2 or any other value becomes false.
                // The sample item {"name":"震动开启","alarmId":2,"isOpen":1} becomes an ItemsBean with
                // isOpen true and alarmId 2.
                itemsBean.setIsOpen(item.isOpen == 1);
                itemsBean.setAlarmId(item.getAlarmId());
                itemsBean.setName(item.getName());
                itemsBean.set_type(100);
                list.add(itemsBean);
            }
            mb.setItems(list);
        }
        return mb;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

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

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its DoorPushBean and is
     * serialized together with it.
     */
    class Items implements Serializable {
        /**
         * name : 震动开启
         * alarmId : 2
         * isOpen : 1
         */

        private String name;
        private int alarmId;
        private int isOpen;
        /**
         * Defaults to 2; convert2MsgFragment does not read it and writes 100 on each copied item
         * instead.
         */
        private int _type = 2;

        public int getAlarmId() {
            return alarmId;
        }

        public void setAlarmId(int alarmId) {
            this.alarmId = alarmId;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int get_type() {
            return _type;
        }

        public void set_type(int _type) {
            this._type = _type;
        }
    }
}
