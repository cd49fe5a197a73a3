package com.dev.lei.mode.bean;

/**
 * 菜单条目点击事件的标记接口。
 */
public interface ItemEvent {
}
