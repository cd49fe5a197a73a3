package com.dev.lei.mode.bean;

/**
 * 首页菜单页面的序号：1 车控，2 地图，3 定位器，4 开窗（见 MenuFragmentFactory）。
 */
public interface MenuIndex {
}
