package com.dev.lei.mode.bean.listener;

/**
 * 页面可见状态回调
 */
public interface IPageShow {
    /**
     * 页面可见与否
     * @param show 当前是否可见
     * @param tag 页面标志
     */
    void onPageShow(boolean show, String tag);
}
