/*
 * Plain data holder for the result of a payment order, pairing the order number with the trade
 * number, the trade state text and a success flag.
 */
package com.dev.lei.mode.bean;

public class OrderResultBean {

    private String orderNo;
    private String tradeNo;
    private String tradeState;
    /**
     * Set separately from tradeState; nothing here derives one from the other.
     */
    private boolean tradeSuccess;

    public String getOrderNo() {
        return orderNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeState() {
        return tradeState;
    }


    public boolean isTradeSuccess() {
        return tradeSuccess;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }


    public void setTradeSuccess(boolean tradeSuccess) {
        this.tradeSuccess = tradeSuccess;
    }
}
