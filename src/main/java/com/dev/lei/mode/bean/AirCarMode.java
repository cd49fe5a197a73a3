/*
 * Read-only id and name pair for one air-conditioning car model choice.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 空调车型
 */
public class AirCarMode implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
