/*
 * Write-only withdrawal request: setters fill it and there are no getters, so its fields are read
 * only by whatever serializes the object.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 提现申请
 */
public class ApplyCashVO implements Serializable {
    private String activityId;
    /**
     * Amount is a string, so its format is passed on unchanged and not validated here.
     */
    private String amount;
    private String bankCardNo;
    private String cardholderName;
    private String mobile;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
