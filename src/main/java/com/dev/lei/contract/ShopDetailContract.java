/*
 * Pairs a shop detail view with a presenter that loads detail entries by shop id; the presenter
 * calls hideLoading after either outcome.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.ShopDetailsBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface ShopDetailContract {

    public interface ShopDetailView extends Bindable<ShopDetailPresenter> {

        void showLoading(String msg);

        void hideLoading();

        void showDetails(List<ShopDetailsBean> details);

        void onFailure();
    }

    public interface ShopDetailPresenter extends BasePresenter {

        void loadDetails(String shopId);
    }

}
