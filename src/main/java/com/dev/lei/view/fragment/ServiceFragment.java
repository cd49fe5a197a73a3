/*
 * A grid of service entries, app intro entries and nearby shops, built in steps once a location
 * fix arrives. loadData starts location. The first usable fix stores the coordinates and asks the
 * presenter for services. showServices rebuilds shopList with services and empty padding cells,
 * then fetchShops gets the intro info and asks the presenter for shops near the fix. showShops
 * appends the shops and passes the whole list to onDataLoaded. Each kind of entry is tagged with
 * item_type 10, 11 or 13 for the adapter.
 */
package com.dev.lei.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dev.lei.R;
import com.dev.lei.contract.ShopContract;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.presenter.ShopPresenterImpl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.ServiceAdapter_old;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseListFragment<ShopListBean> implements ShopContract.ShopView, LoadMoreModule {
    private ShopContract.ShopPresenter presenter;
    private String pageName = getClass().getSimpleName();
    /**
     * The same list is handed to the adapter in createAdapter, so every add or clear here changes
     * the adapter's data.
     */
    private List<ShopListBean> shopList = new ArrayList<>();

    private int spanCount = 4;

    /**
     * loadShops is requested whether the intro call succeeds or fails. On success the intro items,
     * tagged 13, are appended in the same callback.
     */
    private void fetchShops() {
        ApiClient.getInstance().getAppIntroduceInfo(ApiConfig.getAppId(), new ResultCallback<List<ShopListBean>>() {
            @Override
            public void onSuccess(List<ShopListBean> result, String desc) {
                presenter.loadShops(longitude, latitude);
                if (result.size() > 0) {
                    for (ShopListBean bean : result) {
                        bean.setItem_type(13);
                        shopList.add(bean);
                    }
                }
            }

            @Override
            public void onError(int code, String desc, Throwable tr) {
                presenter.loadShops(longitude, latitude);
            }
        });
    }

    @Override
    protected void initLayoutManager() {
        // Three columns for type 17, four otherwise. The padding in showServices uses this value.
        spanCount = CarType.isCar17() ? 3 : 4;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (CarType.isCar26()){
            applyStyle();
        }
    }

    @Override
    public void showServices(List<ShopListBean> beans) {
        // Clearing here stops a retry from duplicating entries. Car 17 adds no service entries, so
        // the list stays empty before the shops.
        shopList.clear();
        hideLoading();
        if (!CarType.isCar17()) {
            for (ShopListBean bean : beans) {
                bean.setItem_type(10);
                bean.set_lng(longitude);
                bean.set_lat(latitude);
                shopList.add(bean);
            }
        }
        // pad the grid with empty cells
        int num = (spanCount - shopList.size() % spanCount) % spanCount;
        if (!(num == 0)) {
            for (int i = 0; i < num; i++) {
                ShopListBean emptyBean = new ShopListBean();
                emptyBean.setItem_type(10);
                emptyBean.set_empty(true);
                shopList.add(emptyBean);
            }
        }
        fetchShops();
    }

    /**
     * Clears the list through onDataLoaded(false, ...), and the retry restarts the whole flow from
     * location. Concatenating message with "" turns a null message into "null".
     */
    @Override
    public void onShopFailure(int code, String message) {
        if (errorPager == null || !isAdded()) return;
        onDataLoaded(false, "", null);
        errorPager.showRetryHint(message + "").setHintClickListener(this::onErrorRetry).show();
        hideLoading();
    }

    /**
     * Unlike a shop failure, this leaves the current list data untouched before showing the retry
     * hint.
     */
    @Override
    public void onServiceFailure(int code, String message) {
        if (errorPager == null || !isAdded()) return;
        errorPager.showRetryHint(message).setHintClickListener(this::onEmptyRetry).show();
        hideLoading();
    }

    @Override
    public void showShops(List<ShopListBean> beans) {
        errorPager.hide();
        for (ShopListBean bean : beans) {
            bean.setItem_type(11);
            shopList.add(bean);
        }
        onDataLoaded(true, "", shopList);
        hideLoading();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void attachView(ShopContract.ShopPresenter presenter) {
        this.presenter = presenter;
    }

    private void onErrorRetry(View view) {
        loadData();
    }

    private void onEmptyRetry(View view) {
        loadData();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ServiceAdapter_old(shopList);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    void setupViews() {
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_service), false, null);
        // The presenter field is assigned only through attachView.
        new ShopPresenterImpl(this);
        locationHelper = new LocationHelper();
    }

    /**
     * Makes sure only the first usable fix triggers loadServices; startLocation resets it for each
     * new load.
     */
    boolean hasLocated;
    private LocationHelper locationHelper;

    @Override
    protected void loadData() {
        startLocation();
    }

    /**
     * Empty until the first fix. They are stored as the string form of the doubles from
     * BDLocation.
     */
    private String longitude = "";
    private String latitude = "";

    private void startLocation() {
        hasLocated = false;
        locationHelper.configure(0, new BDAbstractLocationListener() {

            private void requestLocation() {
                locationHelper.start();
            }

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix, or any callback after a fix was already taken, schedules
                // locationHelper.start again 500 ms later unless the fragment is detached.
                if (bdLocation == null || hasLocated) {
                    if (!isDetached()) {
                        recyclerView.postDelayed(this::requestLocation, 500);
                    }
                } else {
                    hasLocated = true;
                    longitude = bdLocation.getLongitude() + "";
                    latitude = bdLocation.getLatitude() + "";
                    presenter.loadServices();
                    // Released right after the first fix is used, because the coordinates are
                    // already stored.
                    locationHelper.release();
                }
            }

        });
        locationHelper.start();

    }
}
