/*
 * Pairs a view with a presenter that loads the IllegalInfoBean list for an id; failures carry the
 * server code and message to the view.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.IllegalInfoBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface IllegalContract {

    public interface IllegalView extends Bindable<IllegalPresenter> {

        void showLoading(String msg);

        void showIllegal(List<IllegalInfoBean> data);

        void onFailure(int code, String msg);
    }

    public interface IllegalPresenter extends BasePresenter {

        void loadIllegal(String id);
    }

}
