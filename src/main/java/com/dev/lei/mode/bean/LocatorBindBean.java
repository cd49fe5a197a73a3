/*
 * Locator bound to a car; convert turns it into the key list item type.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 车辆绑定的定位器
 */
public class LocatorBindBean implements Serializable {
    private String locatorId;
    private String terminalNo;

    /**
     * 转换为钥匙列表的条目：定位器 id 作为 skeyId
     */
    public SkeyBean convert() {
        // Only the id and terminal number are copied; other SkeyBean fields stay as the new
        // instance has them.
        SkeyBean skeyBean = new SkeyBean();
        skeyBean.setSkeyId(locatorId);
        skeyBean.setTerminalNo(terminalNo);
        return skeyBean;
    }
}
