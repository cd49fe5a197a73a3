/*
 * Pairs an order view with a presenter that loads cars and switches a mode per car. Success and
 * failure report an int car id, while setMaintainMode takes the id as a String along with the list
 * position.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface OrderContract {


    public interface OrderView extends Bindable<OrderPresenter> {

        void showLoading(String msg);

        void hideLoading();

        void showCarInfo(List<CarInfoBean> data);

        void onSuccess(int carId);

        void onFailure(int carId);
    }

    public interface OrderPresenter extends BasePresenter {

        void loadCars();

        void setMaintainMode(int position, String carId, boolean switchOn);

    }

}
