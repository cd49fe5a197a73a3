/*
 * Pairs a shop screen view with a presenter loading the service items and the recommended shops
 * for a type and city; each list has its own failure callback with code and message.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface ShopContract {

    public interface ShopView extends Bindable<ShopPresenter> {

        void showLoading();

        void showServices(List<ShopListBean> list);

        void showShops(List<ShopListBean> list);

        void onShopFailure(int code, String msg);

        void onServiceFailure(int code, String msg);
    }

    public interface ShopPresenter extends BasePresenter {

        void loadServices();

        void loadShops(String type, String city);
    }

}
