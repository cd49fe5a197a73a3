/*
 * Carries one changed flag, set once through the constructor.
 */
package com.dev.lei.mode.event;

/**
 * 首页菜单变化，changed 为用户编辑后保存
 */
public class ChangeMenuEvent {
    private boolean changed;

    public ChangeMenuEvent(boolean changed) {
        this.changed = changed;
    }
}
