/*
 * Base fragment that inflates its layout once and reuses that root view across view recreations,
 * calling the subclass hooks initView, then initEvents, then initData. It restores the hidden or
 * shown state saved in onSaveInstanceState and owns a main-thread Handler whose pending work is
 * cleared in onDestroy. It also offers shortcuts to the shared loading dialog and to logging.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.operate.OperateDialogs;

import java.util.HashMap;
import java.util.Map;

/**
 * description：所有Fragment的父类
 */
public abstract class BaseFragment extends HiddenVisibleFragment {
    private static final String KEY_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    protected View rootView;
    /**
     * logError puts this before each message with no separator.
     */
    protected String logTag = this.getClass().getSimpleName();
    //页面是否显示
    protected boolean pageShown;
    //主线程Handler，一般用于运行主线程runnable
    private Handler handler;
    //同一个Fragment的View在一个缓存中
    private Map<Integer, View> viewCache = new HashMap<>();

    protected void hideLoading() {
        OperateDialogs.getInstance().dismissLoading();
    }

    public <T extends View> T findView(int id) {
        // Valid only after onCreateView has set rootView; before that the call throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    public void logError(String msg) {
        LogUtils.e(logTag + msg);
    }

    /**
     * 显示加载框
     */
    protected void showLoading(String msg) {
        OperateDialogs.getInstance().showLoading(msg, true);
    }

    protected void toggleLoading(boolean showLoad) {
        if (showLoad) {
            OperateDialogs.getInstance().showLoading(getString(R.string.loading), true);
        } else {
            hideLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //重建时，恢复Fragment保存的显示/隐藏状态
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(KEY_IS_HIDDEN);
            // The restore goes through a new transaction on the parent manager, so it takes effect
            // when that commit runs, not at once.
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }

        handler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A kept root view may still be attached to its old container, and adding a view that has
        // a parent throws, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Attach is false because the fragment manager adds the returned view to the container
            // itself.
            rootView = inflater.inflate(getLayoutResId(), container, false);


        }
        //因为有rootView 的存在，所以有可能重复执行
        initView(rootView);
        initEvents();
        return rootView;
    }

    /**
     * 返回标题资源id
     */
    public int getTitleResId() {
        return R.string.title_gps;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.e("Fragment销毁:" + getClass().getSimpleName());
        OperateDialogs.getInstance().dismissLoading();
        if (handler != null) {
            // Passing null removes all pending callbacks and messages, so nothing posted runs
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPageShow(boolean first, String pageName) {
        super.onPageShow(first, pageName);
        // Set from the first flag, so it is true only after a call that reports the first showing.
        pageShown = first;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //保存显示/隐藏状态，供重建时恢复
        outState.putBoolean(KEY_IS_HIDDEN, isHidden());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after initView and initEvents, so subclasses can use the bound views and
        // listeners there.
        initData();
    }

    /**
     * 初始化View，如findViewById
     */
    protected abstract void initView(View rootView);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听事件
     */
    protected abstract void initEvents();

    /**
     * 返回fragment对应的布局ID
     */
    protected abstract int getLayoutResId();
}
