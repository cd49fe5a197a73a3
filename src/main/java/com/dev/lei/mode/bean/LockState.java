/*
 * Lock status code; _lockId is only written, through set_lockId, to mark which lock this is.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 门锁状态
 */
public class LockState implements Serializable {
    private String _lockId;
    //3 已激活
    private int state;

    public void set_lockId(String _lockId) {
        this._lockId = _lockId;
    }

    public int getState() {
        return state;
    }
}
