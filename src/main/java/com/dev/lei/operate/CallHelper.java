/*
 * A subclass of PopupHelper whose one added method forwards to the inherited showHelpPhones.
 */
package com.dev.lei.operate;

import android.app.Activity;

/**
 * 客服电话：列表的获取、展示与拨号由 PopupHelper 完成，这里只提供 show() 这个入口。
 */
public class CallHelper extends PopupHelper {

    public CallHelper(Activity activity) {
        super(activity);
    }

    public void show() {
        showHelpPhones();
    }
}
