/*
 * Sends one feedback text through the ApiClient singleton: start() shows the view's loading state,
 * then the server message goes to onSuccess, or on any error onFailure is called without details.
 * The constructor binds itself to the view via attachView.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.CancelContract;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

public class CancelPresenterImpl implements CancelContract.CancelPresenter {

    private CancelContract.CancelView view;

    public CancelPresenterImpl(CancelContract.CancelView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void sendFeedback(String content) {
        start();
        ApiClient.getInstance().sendFeedback(content, new ResultCallback<Object>() {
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
        view.showLoading();
    }
}
