/*
 * Read-only invitation summary: display text for the current state and the total invited count.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 邀请状态及人数
 */
public class InviteStateBean implements Serializable {
    private String stateText;
    private int totalCount;

    public String getStateText() {
        return stateText;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
