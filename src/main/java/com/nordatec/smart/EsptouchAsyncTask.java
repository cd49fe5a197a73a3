/*
 * Runs one Esptouch configuration on a background thread and reports the outcome on the UI thread
 * to the airlink's listener.
 */
package com.nordatec.smart;

import android.os.AsyncTask;
import android.util.Log;

import com.espressif.iot.touch.EsptouchTask;
import com.espressif.iot.touch.IEsptouchResult;

class EsptouchAsyncTask extends AsyncTask<String, Void, IEsptouchResult> {

    final EsptouchAirlink airlink;

    EsptouchAsyncTask(EsptouchAirlink airlink) {
        this.airlink = airlink;
    }

    @Override
    protected IEsptouchResult doInBackground(String... params) {
        // Only creation is locked; executeForResult runs outside the lock, so cancelAirlink can
        // take mLock and interrupt the task while it waits.
        synchronized (airlink.mLock) {
            // Params follow the order used by startAirlink: SSID, BSSID, password, hidden-SSID
            // flag.
            String apSsid = params[0];
            String apBssid = params[1];
            String apPassword = params[2];
            String apBroadcastStr = params[3];
            boolean isSsidHidden = false;
            if (apBroadcastStr.equals("YES")) {
                isSsidHidden = true;
            }
            airlink.mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, airlink.mContext);
        }

        return airlink.mEsptouchTask.executeForResult();
    }

    @Override
    protected void onPostExecute(IEsptouchResult result) {
        // A cancelled run, e.g. after cancelAirlink, reports nothing; success passes the BSSID and
        // failure passes null, so the listener must handle null.
        if (result.isCancelled()) {
            return;
        }
        if (result.isSuc()) {
            Log.d("EsptouchAirlink", "Esptouch success, bssid = " + result.getBssid() + ",InetAddress = "
                    + result.getInetAddress().getHostAddress());

            if (airlink.mListener != null) {
                airlink.mListener.onAirlinkResult(result.getBssid());
            }
        } else {
            Log.d("EsptouchAirlink", "Esptouch fail");
            if (airlink.mListener != null) {
                airlink.mListener.onAirlinkResult(null);
            }
        }
    }
}
