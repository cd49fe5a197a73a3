/*
 * Read-only withdrawal record. Amount, state and type are kept as strings, so any mapping of state
 * codes to text happens outside this class.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 提现记录
 */
public class GetCashItem implements Serializable {
    private String extractType;
    private String amount;
    private String state;
    private String createTime;

    public String getExtractType() {
        return extractType;
    }

    public String getAmount() {
        return amount;
    }

    public String getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }
}
