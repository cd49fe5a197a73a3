/*
 * Starts and cancels an Esptouch smart-config run. startAirlink stores the context and launches
 * EsptouchAsyncTask with SSID, BSSID, password and a hidden flag, and the task reports the device
 * BSSID through mListener. mLock is shared with the task, so cancelling and task creation do not
 * interleave.
 */
package com.nordatec.smart;

import android.content.Context;
import android.util.Log;

import com.espressif.iot.touch.IEsptouchTask;
import com.espressif.iot.touch.util.EspWifiAdminSimple;

public class EsptouchAirlink {

    private static final String TAG = "EsptouchAirlink";

    IEsptouchTask mEsptouchTask;
    Context mContext;

    final Object mLock = new Object();
    AirlinkConfigListener mListener;

    public EsptouchAirlink(AirlinkConfigListener listener) {
        this.mListener = listener;
    }

    /**
     * 发起连接
     *
     * @param password 待连接路由的wifi密码
     */
    public void startAirlink(Context context, String gameId, String password) {
        mContext = context;

        EsptouchAsyncTask task = new EsptouchAsyncTask(this);
        String strSsid = gameId;
        String strBssid = EspWifiAdminSimple.getWifiConnectedBssid(context);
        String strPassword = password;
        // The task treats only "YES" as a hidden SSID, so this always configures a visible
        // network.
        String strTaskResultCountStr = "NO";
        task.execute(strSsid, strBssid, strPassword, strTaskResultCountStr);
    }

    /**
     * 取消smartconfig任务
     */
    public void cancelAirlink() {
        synchronized (mLock) {
            Log.i(TAG, "cancelAirlink");
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }
    }

}
