/*
 * Runs four car requests through the ApiClient singleton. Each starts with start() and routes its
 * result to a different view callback, and every error collapses into onFailure. The constructor
 * binds the presenter to the view via attachView. The view method names differ from the API calls,
 * so keep the mapping in mind when changing either side: loadDetails feeds showCarInfo2, and
 * loadCarInfo2 feeds showDetails.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.CarContract;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

public class CarPresenterImpl implements CarContract.CarPresenter {

    private CarContract.CarView2 view;

    public CarPresenterImpl(CarContract.CarView2 view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void loadDetails(String id) {
        start();
        ApiClient.getInstance().getCarInfoBeans(id, new ResultCallback<List<CarInfoBean2>>() {
            @Override
            public void onSuccess(List<CarInfoBean2> object, String msg) {
                view.showCarInfo2(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void submitCar(String id, String carNum, String brand, String frame, String origin, boolean b) {
        start();
        ApiClient.getInstance().updateCarInfo(id, carNum, brand, frame, origin, b, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.showResult(msg);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void loadCarInfo(String name, String namePhone, String owner, String ownerPhone, boolean b) {
        start();
        ApiClient.getInstance().addCar(name, namePhone, owner, ownerPhone, b, new ResultCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> object, String msg) {
                view.showCarInfo(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void loadCarInfo2(String owner) {
        start();
        ApiClient.getInstance().getCarDetailsList(owner, new ResultCallback<List<CarDetailsBean>>() {
            @Override
            public void onSuccess(List<CarDetailsBean> object, String msg) {
                view.showDetails(object);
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
