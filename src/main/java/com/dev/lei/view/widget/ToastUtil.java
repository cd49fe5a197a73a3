/*
 * Shows a short toast with the given text via ToastUtils.
 */
package com.dev.lei.view.widget;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 土司工具
 */
public class ToastUtil {
    public static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
