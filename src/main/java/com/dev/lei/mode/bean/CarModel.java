/*
 * Read-only host car model: a display name and its cmdValue string.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 主机车型
 */
public class CarModel implements Serializable {
    private String name;
    private String cmdValue;

    public String getName() {
        return name;
    }

    public String getCmdValue() {
        return cmdValue;
    }
}
