/*
 * Read-only id and name of one control box version choice.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 主机版本
 */
public class ControlBoxVersion implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
