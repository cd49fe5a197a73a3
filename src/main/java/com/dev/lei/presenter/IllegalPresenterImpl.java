/*
 * Loads the IllegalInfoBean list for an id through the ApiClient singleton and passes it to the
 * bound view, or passes the error code and message to onFailure. loadIllegal does not call
 * start(), so no loading indicator is shown unless the caller calls start() itself.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.IllegalContract;
import com.dev.lei.mode.bean.IllegalInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

public class IllegalPresenterImpl implements IllegalContract.IllegalPresenter {

    private IllegalContract.IllegalView view;

    public IllegalPresenterImpl(IllegalContract.IllegalView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void loadIllegal(String id) {
        ApiClient.getInstance().getIllegalInfos(id, new ResultCallback<List<IllegalInfoBean>>() {
            @Override
            public void onSuccess(List<IllegalInfoBean> object, String msg) {
                view.showIllegal(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void start() {
        view.showLoading("");
    }
}
