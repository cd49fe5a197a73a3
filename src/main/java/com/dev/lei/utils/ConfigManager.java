package com.dev.lei.utils;

/**
 * 更多功能开关等本地配置的入口，数据由 AppDataManager 保存，这里只把调用转给它。
 */
public final class ConfigManager {

    private ConfigManager() {
    }

    public static AppDataManager getInstance() {
        return AppDataManager.getInstance();
    }
}
