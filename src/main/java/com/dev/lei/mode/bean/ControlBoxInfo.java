/*
 * Describes one control box: its id, name, car model name and version, plus the list of DIP switch
 * entries attached to it, each a DipSwitchBean.
 */
package com.dev.lei.mode.bean;

import java.util.List;

public class ControlBoxInfo extends BaseModel {
    private String carModelName;
    private String controlBoxId;
    private String name;
    /**
     * Null until setDipSwitches is called. The getter returns the stored list itself, so changes
     * made through it affect this object.
     */
    private List<DipSwitchBean> dipSwitches;
    private String version;

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getControlBoxId() {
        return controlBoxId;
    }

    public void setControlBoxId(String controlBoxId) {
        this.controlBoxId = controlBoxId;
    }

    public List<DipSwitchBean> getDipSwitches() {
        return dipSwitches;
    }

    public void setDipSwitches(List<DipSwitchBean> dipSwitches) {
        this.dipSwitches = dipSwitches;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
