/*
 * Base screen for a paged list. Subclasses supply the adapter through createAdapter() and fetch a
 * page in loadData(), then report back through onDataLoaded(), which replaces the list for page 1
 * or appends later pages. pageIndex is the shared paging state: refresh() resets it to 1, and each
 * full page moves it forward so the next loadData() asks for the following page. The adapter's
 * load-more module requests further pages on scroll, and the ErrorPager shows the empty or retry
 * hint. initView() finds the views and wires the adapter and listeners; initData() runs init() and
 * then the first refresh().
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity{
    TitleBar titleBar;
    ErrorPager errorPager;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout contentLayout;
    BaseQuickAdapter<T, ?> adapter;
    boolean loadMoreEnabled;
    boolean isRefreshable;
    /**
     * Page length: a page with fewer items than this is treated as the last one.
     */
    private int pageSize=20;
    /**
     * 1-based number of the page the next loadData() call should fetch; while it is 1 the result
     * replaces the list instead of being appended.
     */
    int pageIndex=1;
    /**
     * Returns the adapter's load-more module, or null when adapter.getLoadMoreModule() throws;
     * every caller in this class checks for null before using it.
     */
    private BaseLoadMoreModule getLoadMoreModule(){
        BaseLoadMoreModule loadMoreModule=null;
        try {
            loadMoreModule=adapter.getLoadMoreModule();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return loadMoreModule;
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract void loadData();

    private void onRetryClick(View v){
        refresh();
    }

    private void onEmptyRetryClick(View view) {
        refresh();
    }

    /**
     * Handles any page after the first. On failure it only marks load-more as failed, so a later
     * scroll retries the same pageIndex. On success with pageSize 20, a page of 20 items is
     * appended and pageIndex advances, while a page of 12 items, or null, ends load-more.
     */
    private void appendData(boolean isSuccess, List<T> data) {
        BaseLoadMoreModule loadMoreModule=getLoadMoreModule();
        if (!isSuccess) {
            if (loadMoreModule!=null) {
                loadMoreModule.loadMoreFail();
            }
            return;
        }
        if (data != null) {
            adapter.addData(data);
        }
        if (data == null || data.size() < pageSize) {
            if (loadMoreModule!=null) {
                loadMoreModule.loadMoreEnd();
            }
        } else {
            if (loadMoreModule!=null) {
                loadMoreModule.loadMoreComplete();
            }
            pageIndex++;
        }
    }

    /**
     * Both paging and pull-to-refresh start enabled; an override can switch either off, since
     * initView() reads loadMoreEnabled right after this runs.
     */
    void initLoadState() {
        loadMoreEnabled=true;
        isRefreshable=true;
    }

    /**
     * Handles page 1. On success it replaces the adapter data, then either ends load-more (page
     * shorter than pageSize, or paging off) or advances pageIndex to 2 and enables load-more. The
     * empty page is chosen from the adapter's item count afterwards. On failure a retry hint is
     * shown whose click calls refresh().
     */
    private void setData(boolean isSuccess, String message,List<T> data) {
        BaseLoadMoreModule loadMoreModule=getLoadMoreModule();
        swipeRefresh.setRefreshing(false);
        if (isSuccess) {
            if (data!=null) {
                adapter.setNewInstance(data);
                if (data.size()<pageSize || !loadMoreEnabled) {
                    if (loadMoreModule!=null) {
                        loadMoreModule.loadMoreEnd(true);
                    }
                } else {
                    pageIndex++;
                    if (loadMoreModule!=null) {
                        loadMoreModule.setEnableLoadMore(true);
                    }

                }
            } else {
                // With null data the previous items stay and are only redrawn, so the empty check
                // below can still find rows.
                adapter.notifyDataSetChanged();
            }
            if (adapter.getData().size() == 0) {
                showEmptyPage(errorPager);
            } else {
                errorPager.hide();
            }
        } else {
           errorPager.showRetryHint(message)
                   .setHintClickListener(v -> onRetryClick(v))
                   .show();
        }
    }

    /**
     * Subclasses call this when loadData() finishes; the current pageIndex decides between
     * replacing and appending.
     */
    protected void onDataLoaded(boolean isSuccess,String message,List<T> data){
        showLoading(false);
        if (pageIndex==1) {
            setData(isSuccess,message, data);
        } else {
            appendData(isSuccess, data);
        }
    }
    protected void onRefreshStart(){}
    /**
     * Starts over from page 1. Load-more is turned off while the first page loads so a scroll
     * cannot request page 2 at the same time; setData() turns it back on after a full page. When
     * refreshing is off, the swipe gesture is disabled instead of showing the spinner, but the
     * data still loads.
     */
    protected void refresh(){
        if (isRefreshable){
            onRefreshStart();
            swipeRefresh.setRefreshing(true);
            showLoading(true);
        }else {
            swipeRefresh.setEnabled(false);
        }
        pageIndex=1;
        if (getLoadMoreModule()!=null) {
            getLoadMoreModule().setEnableLoadMore(false);
        }
        loadData();
    }
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Pads the content area and gives the list wrap-content height, vertical padding and a
     * background; subclasses call it when they want this style.
     */
    public void setupLayoutStyle(){
        //在此示例的基础上进行样式控制
        int padding= (int) getResources().getDimension(R.dimen.w20);
        contentLayout.setPadding(padding,padding,padding,padding);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setPadding(0,padding,0,padding);
        recyclerView.setBackgroundResource(R.drawable.shape_oval_bg_car26);
    }
    /**
     * Shows the empty-data hint; clicking it reloads through refresh().
     */
    protected void showEmptyPage(ErrorPager errorPager){
        errorPager.setHintHtml(getResources().getString(R.string.hint_empty_data))
                .setHintClickListener(v -> onEmptyRetryClick(v))
                .show();
    }
    @Override
    protected void initData() {
        init();
        refresh();
    }

    protected abstract void init();

    @Override
    protected void initListener() {

    }
    protected void onBeforeInitView(){

    }
    protected void onAfterInitView(){}
    /**
     * initLoadState() runs before the adapter is created and before loadMoreEnabled is read, so an
     * override of it decides whether the load-more listener is attached. That listener calls
     * loadData() with the current pageIndex.
     */
    @Override
    protected void initView() {
        onBeforeInitView();
        titleBar=findView(R.id.title_bar);
        errorPager=findView(R.id.error_page);
        recyclerView=findView(R.id.recycler_view);
        swipeRefresh =findView(R.id.swipe_refresh);
        contentLayout=findView(R.id.ll_rv_content);
        TitleBarUtil.setTitleBar(titleBar,getString(R.string.about_us),true,null);
        initLoadState();
        adapter=createAdapter();
        recyclerView.setAdapter(adapter);
        if (loadMoreEnabled) {
            BaseLoadMoreModule loadMoreModule = getLoadMoreModule();
            if (loadMoreModule!=null) {
                loadMoreModule.setEnableLoadMore(true);
                loadMoreModule.setOnLoadMoreListener(() -> loadData());
            }

        }
        initLayoutManager();
        swipeRefresh.setOnRefreshListener(() -> refresh());
        onAfterInitView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_list;
    }
}
