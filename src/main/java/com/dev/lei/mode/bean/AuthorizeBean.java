/*
 * Holds one authorization record as string fields with getters and setters, and also serves as a
 * row in a multi-type list adapter. getItemType reports _itemType, which starts at TYPE_0 for real
 * records. getAddItem builds an empty instance marked TYPE_ADD so a list can show an extra "add"
 * row. _checked carries the row's selection state, and _type is a separate integer that
 * getItemType never reads.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AuthorizeBean implements Serializable, MultiItemEntity {
    /**
     * Item type of an ordinary record; every new instance starts with this value in _itemType.
     */
    public static final int TYPE_0 = 10;
    /**
     * Item type of the empty placeholder from getAddItem; 11 differs from TYPE_0 so the adapter
     * can choose a different layout for it.
     */
    public static final int TYPE_ADD = 11;

    private String id;
    private String carId;
    private String plateNo;
    private String houseNo;
    private String cityName;
    private String loupan;
    private String name;
    private String mobile;
    private String doorId;
    private String beginTime;
    private String endTime;
    private String createTime;
    private String grantName;
    private String grantMobile;
    /**
     * Selection state read by is_checked; it is not one of the record fields and starts false.
     */
    private boolean _checked;

    private int _itemType = TYPE_0;
    /**
     * Independent of _itemType: only set_type and get_type touch this field, and getItemType
     * ignores it.
     */
    private int _type;

    /**
     * Returns a new instance whose record fields are all null and whose _itemType is TYPE_ADD, so
     * callers must not read record data from it.
     */
    public static AuthorizeBean getAddItem(){
        AuthorizeBean authorizeBean = new AuthorizeBean();
        authorizeBean.set_itemType(TYPE_ADD);
        return authorizeBean;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getCarId() {
        return carId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGrantMobile() {
        return grantMobile;
    }

    public String getGrantName() {
        return grantName;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns _itemType, so the adapter sees 10 for records and 11 for the add row unless
     * set_itemType has changed it.
     */
    @Override
    public int getItemType() {
        return _itemType;
    }

    public String getLoupan() {
        return loupan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public boolean is_checked() {
        return _checked;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGrantMobile(String grantMobile) {
        this.grantMobile = grantMobile;
    }

    public void setGrantName(String grantName) {
        this.grantName = grantName;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void set_checked(boolean checked) {
        _checked = checked;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public void set_itemType(int _itemType) {
        this._itemType = _itemType;
    }

    public int get_type() {
        return _type;
    }
}
