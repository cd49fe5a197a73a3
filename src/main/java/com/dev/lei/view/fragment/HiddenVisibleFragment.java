/*
 * Combines four inputs into one visible flag and calls onPageShow only when that flag differs from
 * pageVisible, the last reported value.
 */
package com.dev.lei.view.fragment;

import androidx.fragment.app.Fragment;

import com.dev.lei.mode.bean.listener.IPageShow;

/**
 * 报告页面可见性变化的Fragment。可见指：已resume、没有被hide、在ViewPager里是当前页
 * (userVisibleHint)，并且父Fragment也可见。可见性真正改变时才回调一次 onPageShow。
 * 宿主页面也可以直接调用 onPageShow 转发自己的可见状态。
 */
public class HiddenVisibleFragment extends Fragment implements IPageShow {
    //上次回调的可见状态
    private boolean pageVisible;

    @Override
    public void onResume() {
        super.onResume();
        dispatchPageShow(true, isHidden(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchPageShow(false, isHidden(), "onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden 用参数而不是 isHidden()，父Fragment转发自己的隐藏状态时也能生效
        dispatchPageShow(isResumed(), hidden, "onHiddenChanged");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchPageShow(isResumed(), isHidden(), "setUserVisibleHint");
    }

    private boolean isParentShown() {
        Fragment parent = getParentFragment();
        // Only the direct parent is checked, and only its hidden flag and user-visible hint, not
        // whether it is resumed.
        return parent == null || (!parent.isHidden() && parent.getUserVisibleHint());
    }

    private void dispatchPageShow(boolean resumed, boolean hidden, String from) {
        boolean show = resumed && !hidden && getUserVisibleHint() && isParentShown();
        // E.g. resumed, not hidden, hint true and no parent give show true; with pageVisible false
        // this calls onPageShow(true, "onResume"), and a later identical check calls nothing.
        if (show != pageVisible) {
            onPageShow(show, from);
        }
    }

    /**
     * 页面可见与否，子类覆写时需调用 super。宿主直接调用时也记下状态，免得之后重复回调
     */
    @Override
    public void onPageShow(boolean show, String tag) {
        pageVisible = show;
    }
}
