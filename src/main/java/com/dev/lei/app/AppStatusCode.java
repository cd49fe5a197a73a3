package com.dev.lei.app;

/**
 * <p>类名称：AppStatusCode</p>
 * <p>类描述：app启动状态信息</p>
 */
public class AppStatusCode {
    /**
     * Stored in AppStatusManager.status. There, any value other than STATUS_NONE counts as active.
     */
    public static final int STATUS_ACTIVE = 1; //激活
    public static final int STATUS_NONE = -1; //未激活
}
