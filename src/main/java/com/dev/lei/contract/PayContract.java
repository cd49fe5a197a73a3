/*
 * Pairs a payment view with a presenter that covers three requests: pay items for an id, order
 * strings for an order number, way and pay type, and the order result. Each request has its own
 * failure callback taking one formatted message.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.OrderResultBean;
import com.dev.lei.mode.bean.OrderStringBean;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface PayContract {

    public interface PayView extends Bindable<PayPresenter> {

        void showLoading(String msg);

        void showPayItems(List<PayItemBean> data);

        void onPayFailure(String msg);

        void showOrderStrings(List<OrderStringBean> data);

        void onOrderFailure(String msg);

        void showOrderResults(List<OrderResultBean> data);

        void onResultFailure(String msg);
    }

    public interface PayPresenter extends BasePresenter {

        void loadPayItems(String id);

        void createOrder(String orderNo, String way, String payType);

        void loadOrderResults(String orderNo);

        void cancelPay();

    }

}
