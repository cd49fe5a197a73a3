/*
 * The address callback is a nested interface, so a caller can implement either one alone.
 */
package com.dev.lei.viewHaodel;

/**
 * 选择框选出一个值（文字形式）。
 */
public interface ValueListener {
    void onValue(String value);

    /**
     * 选出省市区：地址文字和城市的区域编号。
     */
    interface AddressListener {
        void onAddress(String address, int areaId);
    }
}
