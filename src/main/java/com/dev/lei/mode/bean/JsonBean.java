/*
 * One node of the region tree. Each level's childrens holds the next, so three nested lists give
 * province, city and district.
 */
package com.dev.lei.mode.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区数据（assets/province.json），childrens 为下一级
 */
public class JsonBean implements IPickerViewData, Serializable {
    private String name;
    private int areaId;
    private List<JsonBean> childrens;

    /**
     * The picker library shows this text for each option, so it returns the name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getAreaId() {
        return areaId;
    }

    public List<JsonBean> getChildrens() {
        return childrens;
    }
}
