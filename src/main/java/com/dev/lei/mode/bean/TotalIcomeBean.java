/*
 * Holds the accumulated income amount as text, and nothing here parses it into a number.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 累计收益
 */
public class TotalIcomeBean implements Serializable {
    private String totalAmount;

    public String getTotalAmount() {
        return totalAmount;
    }
}
