/*
 * Read-only payment order holding the order number, an order string and a payment URL.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 支付订单
 */
public class OrderStringBean implements Serializable {
    private String orderNo;
    private String orderString;
    private String paymentUrl;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
