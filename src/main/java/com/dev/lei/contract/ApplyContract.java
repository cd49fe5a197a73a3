/*
 * Pairs a view that shows loading, success text or failure with a presenter that sends car
 * authorization details; the view receives its presenter through attachView.
 */
package com.dev.lei.contract;

import com.dev.lei.presenter.BasePresenter;

public interface ApplyContract {

    public interface ApplyView extends Bindable<ApplyPresenter> {

        void showLoading(String msg);

        void onSuccess(String msg);

        void onFailure();
    }

    public interface ApplyPresenter extends BasePresenter {

        void updateAuthorize(String name, String tel, String carCode, String carType, String carPerson, String carPhone);

        void addAuthorize(String name, String tel, String carCode, String carType, String carPerson);
    }

}
