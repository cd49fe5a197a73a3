/*
 * Loads detail entries for a shop through the ApiClient singleton. start() shows the view's
 * loading state; success then shows the details and closes the indicator, while an error only
 * closes it with no failure callback. onFailure on the view is never called from here.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.ShopDetailContract;
import com.dev.lei.mode.bean.ShopDetailsBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

public class ShopDetailPresenterImpl implements ShopDetailContract.ShopDetailPresenter {

    private ShopDetailContract.ShopDetailView view;

    public ShopDetailPresenterImpl(ShopDetailContract.ShopDetailView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void start() {
        view.showLoading("");
    }

    @Override
    public void loadDetails(String shopId) {
        start();
        ApiClient.getInstance().getShopDetails(shopId, new ResultCallback<List<ShopDetailsBean>>() {
            @Override
            public void onSuccess(List<ShopDetailsBean> object, String msg) {
                view.showDetails(object);
                view.hideLoading();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.hideLoading();
            }
        });
    }
}
