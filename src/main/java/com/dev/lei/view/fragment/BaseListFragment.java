/*
 * Base fragment for a paged list screen with pull-to-refresh, load-more and an error pager.
 * initView binds the views of the base_list layout, asks the subclass for an adapter and wires the
 * refresh and load-more listeners; initData then calls setupViews and starts the first refresh.
 * Subclasses implement loadData to fetch page pageIndex and report through onDataLoaded, which
 * treats page 1 as a refresh and later pages as appends.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {
    //=====需绑定的控件
    TitleBar titleBar;
    ErrorPager errorPager;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    LinearLayout contentLayout;
    private LinearLayout bgLayout;

    //列表相关配置，是否允许加载更多和刷新
    boolean loadMoreEnabled;
    boolean refreshEnabled;

    //页大小，页号
    private int pageSize = 20;
    /**
     * Next page to request; refreshData resets it to 1 and each full page moves it forward.
     */
    int pageIndex = 1;

    /**
     * 布局相关的设置
     */
    public void applyStyle() {
        int padding = (int) getResources().getDimension(R.dimen.w20);
        contentLayout.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setPadding(0, padding, 0, padding);
        recyclerView.setBackgroundResource(R.drawable.shape_oval_bg_car26);
    }

    abstract void setupViews();

    /**
     * 设置背景颜色
     */
    protected void setBgColor(int color) {
        bgLayout.setBackgroundColor(color);
    }

    /**
     * Returns null instead of passing on any exception from the adapter, so callers check for null
     * before each use.
     */
    private BaseLoadMoreModule getLoadMoreModuleSafe() {
        BaseLoadMoreModule loadMoreModule = null;
        try {
            loadMoreModule = adapter.getLoadMoreModule();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadMoreModule;
    }

    private void onRetryClick(View view) {
        refreshData();
    }

    private void handleLoadMore(boolean isSucess, List<T> data) {
        BaseLoadMoreModule loadMoreModule = getLoadMoreModuleSafe();
        // A failed page leaves pageIndex unchanged, so the next load-more request asks for the
        // same page again.
        if (!isSucess) {
            if (loadMoreModule != null) {
                loadMoreModule.loadMoreFail();
            }
        } else {
            if (data != null) {
                adapter.addData(data);
            }
            //如果数据量达到page size，则加载更多
            if (data != null && data.size() >= pageSize) {
                if (loadMoreModule != null) {
                    loadMoreModule.loadMoreComplete();
                }
                pageIndex++;
            } else {
                if (loadMoreModule != null) {
                    loadMoreModule.loadMoreEnd();//没有更多数据了
                }
            }
        }
    }

    private void handleRefresh(boolean isSuccess, String msg, List<T> data) {
        BaseLoadMoreModule loadMoreModule = getLoadMoreModuleSafe();
        refreshLayout.setRefreshing(false);
        if (isSuccess) {
            adapter.setList(data);
            //如果数据量达到page size，则加载更多
            if (data.size() >= pageSize) {
                pageIndex++;
                if (loadMoreModule != null) {
                    loadMoreModule.setEnableLoadMore(true);
                }
            } else {
                if (loadMoreModule != null) {
                    loadMoreModule.loadMoreEnd(true);
                }
            }
            errorPager.hide();
        } else {
            // On failure the list keeps its old items and the error pager offers a retry that runs
            // refreshData again.
            errorPager.showRetryHint(msg)
                    .setHintClickListener(view -> onRetryClick(view)).show();
        }
    }

    private void refreshData() {
        // With refresh turned off the swipe gesture is disabled and no loading dialog appears, but
        // data still loads.
        if (refreshEnabled) {
            onRefreshStart();
            refreshLayout.setRefreshing(true);
            toggleLoading(true);//只有有下拉刷新的情况下，才显示全屏幕加载
        } else {
            refreshLayout.setEnabled(false);
        }

        //第一页，然后刷新数据
        pageIndex = 1;
        if (getLoadMoreModuleSafe() != null) {
            getLoadMoreModuleSafe().setEnableLoadMore(false);
        }
        loadData();
    }

    protected void addListDecoration() {
        // Colour constructor with orientation 0 and a 1px strip in the list divider colour.
        LinearSpaceItemDecoration decoration
                = new LinearSpaceItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.list_driver_color));
        recyclerView.addItemDecoration(decoration);
    }


    protected void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initView(View rootView) {
        titleBar = findView(R.id.title_bar);
        errorPager = findView(R.id.error_page);
        recyclerView = findView(R.id.recycler_view);
        refreshLayout = findView(R.id.swipe_refresh);
        contentLayout = findView(R.id.ll_rv_content);
        bgLayout = findView(R.id.ll_bg);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.about_us), true, null);


        // Must run before the load-more setup below, which reads loadMoreEnabled.
        initFlags();

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        if (loadMoreEnabled) {
            BaseLoadMoreModule loadMoreModule = getLoadMoreModuleSafe();
            if (loadMoreModule != null) {
                loadMoreModule.setEnableLoadMore(true);
                // Load-more calls loadData without resetting pageIndex, so it fetches the page
                // after the last full one.
                loadMoreModule.setOnLoadMoreListener(() -> loadData());
            }
        }

        initLayoutManager();

        // The swipe gesture goes through refreshData, the same path as the first load and the
        // retry hint.
        refreshLayout.setOnRefreshListener(this::refreshData);
    }

    BaseQuickAdapter<T, ?> adapter;

    protected abstract BaseQuickAdapter createAdapter();

    @Override
    protected void initData() {
        setupViews();//配置显示界面

        refreshData();//刷新数据
    }

    protected abstract void loadData();

    void addDefaultDivider() {
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
    }

    void initFlags() {
        loadMoreEnabled = true;
        refreshEnabled = true;
    }

    @Override
    protected void initEvents() {

    }

    protected void onDataLoaded(boolean isSuccess, String msg, List<T> data) {
        // The loading dialog is dismissed for every result, whether or not it was shown.
        toggleLoading(false);

        // pageIndex stays 1 until a full first page arrives, so this sends first-page results to
        // handleRefresh and later pages to handleLoadMore.
        if (pageIndex == 1) {
            handleRefresh(isSuccess, msg, data);
        } else {
            handleLoadMore(isSuccess, data);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_list;
    }

    protected void onRefreshStart() {
    }
}
