/*
 * Holds one process-wide app status shared by every caller. It starts at STATUS_NONE and stays
 * there until setStatus stores a new value. isInactive reports true only while the stored value
 * equals STATUS_NONE.
 */
package com.dev.lei.app;

import android.util.Log;

/**
 * <p>类名称：AppStatusManager</p>
 * <p>类描述：app状态判断，多处可以访问得变量使用单例</p>
 */
public class AppStatusManager {
    private static AppStatusManager instance;
    public int status;

    private AppStatusManager() {
        status = AppStatusCode.STATUS_NONE;
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public boolean isInactive() {
        int status = getStatus();
        return status == AppStatusCode.STATUS_NONE;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("AppStatusManager", "AppStatusManager:finalize");
    }
}
