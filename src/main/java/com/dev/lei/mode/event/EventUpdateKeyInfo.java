/*
 * Carries one key-info value as a String, set at construction.
 */
package com.dev.lei.mode.event;

/**
 * 钥匙信息变化
 */
public class EventUpdateKeyInfo {
    private String value;

    public EventUpdateKeyInfo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
