/*
 * Adds nothing to PopupHelper beyond a constructor that passes the keyboard view through.
 */
package com.dev.lei.view.widget;

import android.view.View;

/**
 * 密码键盘的弹出窗口，显示、关闭都交给 PopupHelper。
 */
public class KeyboardHelper extends PopupHelper {

    public KeyboardHelper(View keyboardView) {
        super(keyboardView);
    }
}
