/*
 * Full-screen overlay for editing home menus: a half-transparent black background with the
 * view_menu_editor layout inflated directly into it.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.dev.lei.R;

/**
 * 首页菜单编辑弹窗的整屏内容：半透明背景上靠左一块面板，面板里是首页显示的菜单、
 * 其余菜单两个列表和保存按钮。面板吃掉自己的点击，点背景的处理由 MenuEditor 设置。
 */
public class MenuView extends FrameLayout {

    public MenuView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        inflate(context, R.layout.view_menu_editor, this);
    }
}
