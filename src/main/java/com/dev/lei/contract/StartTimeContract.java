/*
 * Pairs a view with a presenter that loads start-time entries for an id and submits a new value.
 * Load failures go to onLoadFailure, kept apart from the submit result's onSuccess and onFailure.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.StartTimeBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface StartTimeContract {

    public interface StartTimeView extends Bindable<StartTimePresenter> {

        void showLoading(String msg);

        void showStartTimes(List<StartTimeBean> data);

        void onSuccess(String msg);

        void onFailure();

        void onLoadFailure();
    }

    public interface StartTimePresenter extends BasePresenter {

        void submitStartTime(String owner, String name, String startTime);

        void loadStartTimes(String id);
    }
}
