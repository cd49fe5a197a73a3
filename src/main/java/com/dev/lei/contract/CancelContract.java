/*
 * Pairs a view with loading, success and failure callbacks and a presenter that sends one feedback
 * text.
 */
package com.dev.lei.contract;

import com.dev.lei.presenter.BasePresenter;

public interface CancelContract {


    interface CancelView extends Bindable<CancelPresenter> {

        void showLoading();

        void onSuccess(String string);

        void onFailure();
    }

    interface CancelPresenter extends BasePresenter {

        void sendFeedback(String content);

    }

}
