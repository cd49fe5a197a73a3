/*
 * Pairs a brand view with a presenter; brand loads and model loads both report to the same
 * showBrands and onFailure callbacks.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface BrandContract {

    public interface BrandView extends Bindable<BrandPresenter> {

        void showLoading(String msg);

        void showBrands(List<BrandModel> data);

        void onFailure();
    }

    public interface BrandPresenter extends BasePresenter {

        void loadBrands();

        void loadModels(String id);


    }

}
