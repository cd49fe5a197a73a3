/*
 * Applies a page's common title-bar setup: title text, back-button visibility and an optional
 * right-side action. The second overload also sets a background colour after that shared setup.
 */
package com.dev.lei.util;

import com.dev.lei.view.widget.TitleBar;

/**
 * 页面标题栏的统一设置：标题、是否显示返回键、右边的动作。
 */
public class TitleBarUtil {

    private TitleBarUtil() {
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight() {
        return TitleBar.getStatusBarHeight();
    }

    /**
     * @param showBack 是否显示左边的返回键
     * @param action   右边追加的动作，null 表示不加
     */
    public static void setTitleBar(TitleBar titleBar, String title, boolean showBack, TitleBar.Action action) {
        titleBar.setTitle(title);
        titleBar.setLeftVisible(showBack);
        if (action != null) {
            titleBar.addAction(action);
        }
    }

    /**
     * 同上，并设置标题栏背景色（0 为透明，露出页面背景）。
     */
    public static void setTitleBar(TitleBar titleBar, String title, boolean showBack, TitleBar.Action action, int backgroundColor) {
        setTitleBar(titleBar, title, showBack, action);
        // The colour is set after the shared setup, so it is the last value applied to the bar; 0
        // is a fully transparent ARGB value.
        titleBar.setBackgroundColor(backgroundColor);
    }
}
