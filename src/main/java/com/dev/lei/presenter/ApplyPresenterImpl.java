/*
 * Sends authorization add or update requests through the ApiClient singleton and forwards each
 * reply to the bound view. The constructor stores the view and calls attachView, so the view
 * receives this presenter before the constructor returns. Both requests first call start() to show
 * a loading indicator. Success then goes to onSuccess with the server message, and any error goes
 * to onFailure without its code or message.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.ApplyContract;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

public class ApplyPresenterImpl implements ApplyContract.ApplyPresenter {

    private ApplyContract.ApplyView view;

    public ApplyPresenterImpl(ApplyContract.ApplyView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void updateAuthorize(String name, String tel, String carCode, String carType, String carPerson, String carPhone) {
        start();
        // updateAuthorize sends carPhone on top of the five fields addAuthorize sends.
        ApiClient.getInstance().updateAuthorize(name, tel, carCode, carType, carPerson, carPhone, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onSuccess(msg);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void addAuthorize(String name, String tel, String carCode, String carType, String carPerson) {
        start();
        ApiClient.getInstance().grantCarAuthorize(name, tel, carCode, carType, carPerson, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onSuccess(msg);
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
