/*
 * Loads the shop screen's service items and recommended shops through the ApiClient singleton for
 * a bound view. Service items get a local drawable assigned by id, and a locally built entry with
 * id 99 is put at the front before the list reaches showServices. Shop recommendations are passed
 * on as received. Each request has its own failure callback carrying code and message.
 */
package com.dev.lei.presenter;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.contract.ShopContract;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopPresenterImpl implements ShopContract.ShopPresenter {

    private ShopContract.ShopView view;

    public ShopPresenterImpl(ShopContract.ShopView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void loadServices() {
        start();
        ApiClient.getInstance().getShopServiceItemList(new ResultCallback<List<ShopListBean>>() {
            @Override
            public void onSuccess(List<ShopListBean> list, String msg) {
                // Builds a new list but mutates the received beans, setting icons on the same
                // objects.
                List<ShopListBean> data = new ArrayList<>();
                ShopListBean bean;
                for (int i = 0; i < list.size(); i++) {
                    bean = list.get(i);
                    // Ids 1 to 6 each get one selector drawable; any other id keeps the icon it
                    // arrived with. Example: for ids 2, 5 and 7, drawables are set for 2 and 5,
                    // and 7 stays unchanged.
                    if (bean.getServiceItemId() == 1) {
                        bean.setIcon(R.drawable.selector_wx);
                    }
                    if (bean.getServiceItemId() == 2) {
                        bean.setIcon(R.drawable.selector_jy);
                    }
                    if (bean.getServiceItemId() == 3) {
                        bean.setIcon(R.drawable.selector_xc);
                    }
                    if (bean.getServiceItemId() == 4) {
                        bean.setIcon(R.drawable.selector_by);
                    }
                    if (bean.getServiceItemId() == 5) {
                        bean.setIcon(R.drawable.selector_lt);
                    }
                    if (bean.getServiceItemId() == 6) {
                        bean.setIcon(R.drawable.selector_qt);
                    }
                    data.add(bean);
                }
                // Extra local entry shown first in the service list
                bean = new ShopListBean();
                bean.setName(Utils.getApp().getString(R.string.title_break));
                bean.setIcon(R.drawable.selector_wz);
                bean.setServiceItemId(99);
                // Index 0 puts this entry ahead of all server items, so ids [2, 5, 7] become [99,
                // 2, 5, 7].
                data.add(0, bean);
                view.showServices(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onServiceFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void loadShops(String type, String city) {
        // No start() here, so loading the shops shows no loading state.
        ApiClient.getInstance().getShopRecommendList(type, city, new ResultCallback<List<ShopListBean>>() {
            @Override
            public void onSuccess(List<ShopListBean> object, String msg) {
                view.showShops(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onShopFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void start() {
        view.showLoading();
    }
}
