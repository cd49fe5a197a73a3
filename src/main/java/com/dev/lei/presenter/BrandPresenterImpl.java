/*
 * Loads brand lists through the ApiClient singleton for a bound view. Both loadBrands and
 * loadModels call start() first, then deliver their List<BrandModel> to the same showBrands
 * callback, so the callback alone does not say which request answered. Any error maps to onFailure
 * without code or message.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.BrandContract;
import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

public class BrandPresenterImpl implements BrandContract.BrandPresenter {

    private BrandContract.BrandView view;

    public BrandPresenterImpl(BrandContract.BrandView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void loadBrands() {
        start();
        ApiClient.getInstance().getSkeyLogoList(new ResultCallback<List<BrandModel>>() {
            @Override
            public void onSuccess(List<BrandModel> object, String msg) {
                // The list reference is forwarded as received, with no filtering here.
                view.showBrands(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void loadModels(String id) {
        start();
        ApiClient.getInstance().getBrandModels(id, new ResultCallback<List<BrandModel>>() {
            @Override
            public void onSuccess(List<BrandModel> object, String msg) {
                view.showBrands(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void start() {
        view.showLoading("");
    }
}
