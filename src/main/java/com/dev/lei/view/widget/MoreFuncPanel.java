package com.dev.lei.view.widget;

import com.dev.lei.view.fragment.BaseCarFragment;

/**
 * Car26 首页“更多”按钮弹出的空调、车窗、车门控制面板。面板本身就是 AirControlPopup
 * （pop_air26），这里只给 Car26Fragment 一个自己的名字。
 */
public class MoreFuncPanel extends AirControlPopup {

    public MoreFuncPanel(BaseCarFragment fragment) {
        super(fragment);
    }
}
