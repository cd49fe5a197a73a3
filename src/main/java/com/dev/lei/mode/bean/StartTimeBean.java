/*
 * Describes one start-duration option: its display text, an int value and a selection mark.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 启动时长选项
 */
public class StartTimeBean implements Serializable {
    private String text;
    private int value;
    /**
     * Only this field can change after creation, through setSelected.
     */
    private boolean selected;

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
