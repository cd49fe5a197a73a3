/*
 * Declares a trace view and presenter: traces load page by page for an id, and fences are added at
 * a longitude and latitude with an address, or deleted by id. The view declares onLoadFailure
 * apart from onFailure.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface TraceContract {

    public interface TraceView extends Bindable<TracePresenter> {

        void showLoading(String msg);

        void hideLoading();

        void showTraces(List<TraceInfoBean> data);

        void showMessage(String msg);

        void onSuccess(String msg);

        void onFailure();

        void onLoadFailure();
    }

    public interface TracePresenter extends BasePresenter {

        void loadTraces(String id, int pageNum);

        void addFence(String car, String model, double lng, double lat, String address);

        void deleteFence(String car, String id);
    }

}
