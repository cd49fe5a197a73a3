/*
 * Read-only lock id and MAC address, plus _doorId, which has a setter so the owning door's id can
 * be attached afterwards.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 门锁信息
 */
public class LockInfoBean implements Serializable {
    private String lockId;
    private String macAddress;
    private String _doorId;

    public String getLockId() {
        return lockId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String get_doorId() {
        return _doorId;
    }

    public void set_doorId(String _doorId) {
        this._doorId = _doorId;
    }
}
