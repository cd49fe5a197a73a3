package com.dev.lei.operate;

import android.content.DialogInterface;

/**
 * 提示框入口，对话框本身由 OperateDialogs 管理。
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showMessage(String msg) {
        OperateDialogs.getInstance().showMessage(msg);
    }

    /**
     * 单个确定按钮，点击时回调 listener
     */
    public void showConfirm(String msg, DialogInterface.OnClickListener listener) {
        OperateDialogs.getInstance().showMessageWithListener(msg, listener);
    }
}
