/*
 * Drives three payment requests through the ApiClient singleton: pay items by id, order strings by
 * order number, way and pay type, and the order result by order number. Each success hands its
 * list to a matching show callback, and each error goes to a matching failure callback as one
 * message string. The constructor binds itself to the view via attachView.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.PayContract;
import com.dev.lei.mode.bean.OrderResultBean;
import com.dev.lei.mode.bean.OrderStringBean;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

public class PayPresenterImpl implements PayContract.PayPresenter {

    private PayContract.PayView view;

    public PayPresenterImpl(PayContract.PayView view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void loadPayItems(String id) {
        start();
        ApiClient.getInstance().getPayItems(id, new ResultCallback<List<PayItemBean>>() {
            @Override
            public void onSuccess(List<PayItemBean> object, String msg) {
                view.showPayItems(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                // Failure text is errorMsg, a colon, then the code: for message "failed" and code
                // 404 the view gets "failed:404", and a null message becomes "null:404".
                view.onPayFailure(errorMsg + ":" + errorCode);
            }
        });
    }

    @Override
    public void createOrder(String orderNo, String way, String payType) {
        start();
        ApiClient.getInstance().getOrderStrings(orderNo, way, payType, new ResultCallback<List<OrderStringBean>>() {
            @Override
            public void onSuccess(List<OrderStringBean> object, String msg) {
                view.showOrderStrings(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onOrderFailure(errorMsg + ":" + errorCode);
            }
        });
    }

    @Override
    public void loadOrderResults(String orderNo) {
        // Unlike the other two requests this one does not call start(), so no loading state is
        // shown.
        ApiClient.getInstance().getOrderResult(orderNo, new ResultCallback<List<OrderResultBean>>() {
            @Override
            public void onSuccess(List<OrderResultBean> object, String msg) {
                view.showOrderResults(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onResultFailure(errorMsg + ":" + errorCode);
            }
        });
    }

    @Override
    public void start() {
        view.showLoading("");
    }

    @Override
    public void cancelPay() {

    }
}
