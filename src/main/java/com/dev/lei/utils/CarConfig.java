package com.dev.lei.utils;

/**
 * 会话配置入口。会话（用户、当前车、首次安装、协议、提醒时间等）由 AppDataManager 保存，
 * 这里只把调用转给它，不另存一份。
 */
public final class CarConfig {

    private CarConfig() {
    }

    public static AppDataManager getInstance() {
        return AppDataManager.getInstance();
    }
}
