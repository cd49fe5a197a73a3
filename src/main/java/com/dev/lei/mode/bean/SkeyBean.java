/*
 * Identifies one smart key by its id and terminal number, with a car id attached.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 智能钥匙
 */
public class SkeyBean implements Serializable {
    private String skeyId;
    private String terminalNo;
    /**
     * Kept beside the key's own fields and set separately through set_carId.
     */
    private String _carId;

    public String getSkeyId() {
        return skeyId;
    }

    public void setSkeyId(String skeyId) {
        this.skeyId = skeyId;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String get_carId() {
        return _carId;
    }

    public void set_carId(String _carId) {
        this._carId = _carId;
    }
}
