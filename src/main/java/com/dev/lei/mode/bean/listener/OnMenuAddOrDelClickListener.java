/*
 * Receives the menu item whose add or delete control was tapped.
 */
package com.dev.lei.mode.bean.listener;

import com.dev.lei.mode.bean.MenuBean;

/**
 * 编辑菜单时点击添加或删除
 */
public interface OnMenuAddOrDelClickListener {
    void onItem(MenuBean item);
}
