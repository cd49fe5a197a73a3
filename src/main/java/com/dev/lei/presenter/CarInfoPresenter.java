/*
 * Connects a car-list view to its data sources. The constructor registers the presenter with the
 * view, each request first shows the loading indicator through start(), and each result or error
 * comes back as a view call from a ResultCallback. Car data goes through AppDataManager, while
 * maintenance-mode changes go straight to ApiClient.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.OrderContract;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;

import java.util.List;

public class CarInfoPresenter implements OrderContract.OrderPresenter {
    private OrderContract.OrderView view;

    /**
     * Calls attachView during construction, so the view holds the presenter before any load is
     * requested.
     */
    public CarInfoPresenter(OrderContract.OrderView view) {
        this.view = view;
        this.view.attachView(this);
    }

    @Override
    public void loadCars() {
        start();
        AppDataManager.getInstance().loadCars(false, new ResultCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> carInfoBeans, String tag) {
                view.showCarInfo(carInfoBeans);
            }

            @Override
            public void onError(int responseCode, String msg, Throwable t) {
                // Only the loading indicator is hidden; the error code and message are dropped.
                view.hideLoading();
            }
        });

    }

    @Override
    public void setMaintainMode(int position, String carId,boolean switchOn) {
        start();
        //设置开关
        ApiClient.getInstance().changeCarMaintainMode(carId, switchOn, new ResultCallback<Object>() {

            @Override
            public void onSuccess(Object o, String tag) {
                // The position is captured by the callback and passed back, so the view knows
                // which item's switch succeeded.
                view.onSuccess(position);
            }

            @Override
            public void onError(int responseCode, String msg, Throwable t) {
                view.onFailure(position);
            }
        });
    }

    @Override
    public void start() {
      view.showLoading("");
    }
}
