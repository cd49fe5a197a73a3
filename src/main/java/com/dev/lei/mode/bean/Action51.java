package com.dev.lei.mode.bean;

/**
 * 需要定位权限的车控操作，见 BaseCarFragment.performAction。
 */
public enum Action51 {
    //蓝牙下发命令
    BLECmd,
    //打开定位页面
    GPS,
    //蓝牙弹窗
    BLEPop
}
