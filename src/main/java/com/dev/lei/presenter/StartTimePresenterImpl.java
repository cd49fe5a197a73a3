/*
 * Loads and submits start-time values through the ApiClient singleton for a bound view. Loading
 * calls start() first and reports errors through onLoadFailure. Submitting calls no start() and
 * reports through onSuccess with the server message or through onFailure. The constructor binds
 * itself to the view via attachView.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.StartTimeContract;
import com.dev.lei.mode.bean.StartTimeBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

public class StartTimePresenterImpl implements StartTimeContract.StartTimePresenter {

    private StartTimeContract.StartTimeView view;

    public StartTimePresenterImpl(StartTimeContract.StartTimeView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void submitStartTime(String id, String carFrame, String carNo) {
        // Forwards the three strings to setCarIgnitionValue in the same positions; no loading
        // state is shown for this request.
        ApiClient.getInstance().setCarIgnitionValue(id, carFrame, carNo, new ResultCallback<Object>() {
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
    public void loadStartTimes(String id) {
        start();
        ApiClient.getInstance().getStartTimes(id, new ResultCallback<List<StartTimeBean>>() {
            @Override
            public void onSuccess(List<StartTimeBean> object, String msg) {
                view.showStartTimes(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onLoadFailure();
            }
        });
    }

    @Override
    public void start() {
        view.showLoading("");
    }
}
