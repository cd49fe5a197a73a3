/*
 * Read-only home menu entry: a display name and the integer page index.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 首页菜单，index 见 MenuIndex
 */
public class MenuBean implements Serializable {
    private String name;
    private int index;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
