/*
 * Drives a trace-and-fence view: it fetches a car's trace list and sets or deletes a geofence
 * through ApiClient, turning each ResultCallback outcome into a view call. The constructor
 * attaches the presenter to the view; fence operations show the loading indicator first via
 * start(), while trace loading does not.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.TraceContract;
import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

public class TracePresenter implements TraceContract.TracePresenter {
    private TraceContract.TraceView view;

    public TracePresenter(TraceContract.TraceView view) {
        this.view = view;
        this.view.attachView(this);
    }

    @Override
    public void loadTraces(String carNum, int day) {
        // There is no start() call here, so trace loading never shows the loading indicator;
        // failure is reported through onLoadFailure instead.
        ApiClient.getInstance().getTraceInfos(carNum, day, new ResultCallback<List<TraceInfoBean>>() {
            @Override
            public void onSuccess(List<TraceInfoBean> traceInfoBeans, String tag) {
                view.showTraces(traceInfoBeans);
            }

            @Override
            public void onError(int responseCode, String msg, Throwable t) {
              view.onLoadFailure();
            }
        });

    }

    @Override
    public void addFence(String deviceName, String carNum, double lati, double lon, String type) {
        start();

        ApiClient.getInstance().setFence(deviceName, carNum, lati, lon, type, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o, String tag) {
                // The view receives the callback's tag string, not the result object.
                view.onSuccess(tag);
            }

            @Override
            public void onError(int responseCode, String msg, Throwable t) {
                view.hideLoading();
            }
        });

    }

    @Override
    public void start() {
        view.showLoading("");
    }

    @Override
    public void deleteFence(String deviceName, String carNum) {
        start();
        ApiClient.getInstance().deleteFence(deviceName, carNum, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o, String tag) {
                view.showMessage(tag);
            }

            @Override
            public void onError(int responseCode, String msg, Throwable t) {
                // Unlike addFence, a failed delete goes to onFailure rather than hideLoading.
                view.onFailure();
            }
        });
    }

}
