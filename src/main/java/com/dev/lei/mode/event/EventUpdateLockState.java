/*
 * Carries the new door-lock state object. The reference is kept as passed, not copied.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.LockState;

/**
 * 门锁状态变化
 */
public class EventUpdateLockState {
    private LockState lockState;

    public EventUpdateLockState(LockState lockState) {
        this.lockState = lockState;
    }

    public LockState getLockState() {
        return lockState;
    }
}
