/*
 * Builds the JSON requests of the device configuration protocol and turns JSON replies back into
 * callbacks. Each public request method starts a new thread that works through
 * ApClient.getInstance() and returns at once, so results arrive later through onSetWifiResult,
 * onGetDeviceInfo or the failure callbacks. Each request body carries a method name and a
 * messageId from StringUtil.getMsgId, which counts from 1 to 255 and then wraps back to 1.
 * onReceive dispatches replies on the same method names.
 */
package com.dravefen.apconfiglib;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApProtocolHandler implements ApClient.OnTcpClientListener {

    /**
     * Serialises the method, credentials and messageId, then frames the string with
     * ApClient.getSendMessage. It returns null when building the JSON throws.
     */
    final byte[] buildSetWifiMessage(String ssid, String pwd){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("method", "setWIFI");
            jsonObj.put("ssid", ssid);
            jsonObj.put("password", pwd);
            jsonObj.put("messageId", StringUtil.getMsgId());

            return ApClient.getSendMessage(jsonObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    final byte[] buildGetDeviceInfoMessage(){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("method", "getDeviceInfo");
            jsonObj.put("messageId", StringUtil.getMsgId());

            return ApClient.getSendMessage(jsonObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    final byte[] buildRequestScanMessage(){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("method", "requestScanWIFI");
            jsonObj.put("messageId", StringUtil.getMsgId());

            return ApClient.getSendMessage(jsonObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ScanWifiThread sends the scan request without calling connect, unlike GetDeviceInfoThread.
     */
    public void scanWifi() {
        Thread thread = new ScanWifiThread(this);
        thread.start();
    }

    /**
     * AP入网信息
     *
     * @param resultCode
     * @param reason
     */
    protected void onSetWifiResult(int resultCode, String reason){

    }

    /**
     * 获得设备信息
     * @param info
     */
    protected void onGetDeviceInfo(ApDeviceInfo info){

    }

    /**
     * Connects to host and requests device info on a new thread. The parsed reply is reported
     * through onGetDeviceInfo.
     */
    public void getDeviceInfo(String host)
    {
        Thread thread = new GetDeviceInfoThread(this, host);
        thread.start();

    }

    public void setWifi(String ssid, String pwd)
    {
        Thread thread = new SetWifiThread(this, ssid, pwd);
        thread.start();
    }


    public void disconnect(){
        ApClient.getInstance().close();
    }

    @Override
    public void onReceive(String message) {

        LogUtil.logDebug("onReceive--------------------message");

        try {

            JSONObject jsonObj = new JSONObject(message);
            // getString throws when method is absent, so a reply without it goes straight to the
            // catch and no callback fires.
            String method = jsonObj.getString("method");

            switch (method) {
                case "setWIFI":
                    // Both keys are required here: if either is missing the call throws and
                    // onSetWifiResult is not called.
                    int resultCode = jsonObj.getInt("resultCode");
                    String reason = jsonObj.getString("reason");
                    this.onSetWifiResult(resultCode, reason);
                    break;
                case "WIFIUpload":
                    WifiScanInfo info = new Gson().fromJson(message, WifiScanInfo.class);
                    break;
                case "getDeviceInfo":
                    LogUtil.logDebug("onReceive--------------------GET_DEVICE_INFO");
                    ApDeviceInfo deviceInfo = new ApDeviceInfo();

                    // Each field is optional. isNull is true for a missing key or a JSON null, so
                    // absent fields keep the defaults of a new ApDeviceInfo and the callback still
                    // fires.
                    if(! jsonObj.isNull("mac")){
                        deviceInfo.setMac(jsonObj.getString("mac"));
                    }

                    if(! jsonObj.isNull("deviceName")) {
                        deviceInfo.setDeviceName(jsonObj.getString("deviceName"));
                    }

                    if(! jsonObj.isNull("resultCode")) {
                        deviceInfo.setResultCode(jsonObj.getInt("resultCode"));
                    }

                    if(! jsonObj.isNull("reason")) {
                        deviceInfo.setReason(jsonObj.getString("reason"));
                    }

                    if(! jsonObj.isNull("APProtocolVersion")) {
                        deviceInfo.setAPProtocolVersion(jsonObj.getInt("APProtocolVersion"));
                    }

                    LogUtil.logDebug("onReceive--------------------GET_DEVICE_INFO");
                    onGetDeviceInfo(deviceInfo);
                    break;
                // Unknown method names are ignored and no callback fires.
                default:
                    break;
            }

        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }
}
