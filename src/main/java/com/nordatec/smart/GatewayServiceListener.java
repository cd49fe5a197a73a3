/*
 * Turns resolved mDNS services into MdnsGatewayInfo objects and passes them to the handler of
 * JmdnsSearch; added and removed events are only logged. The result travels as a Serializable in a
 * message whose what is 1, the value GatewayHandler checks, so the shared gateways list is only
 * changed on the handler's looper.
 */
package com.nordatec.smart;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

class GatewayServiceListener implements ServiceListener {

    private static final String TAG = "JmdnsSearch";

    final JmdnsSearch jmdnsSearch;

    GatewayServiceListener(JmdnsSearch jmdnsSearch) {
        this.jmdnsSearch = jmdnsSearch;
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        Log.d(TAG, "serviceAdded()");
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        Log.d(TAG, "serviceRemoved()");
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        ServiceInfo si = event.getInfo();
        if (si == null) {
            return;
        }
        String serviceName = si.getServer();
        byte[] readData = si.getTextBytes();
        if (readData.length <= 1 || TextUtils.isEmpty(serviceName) || !serviceName.contains("wisbetter_gateway")) {
            // 有数据且服务名包含网关标识才开始读数据。TXT 还没收到时 JmDNS 给出空 TXT 记录，即 1 字节的 0
            return;
        }
        MdnsGatewayInfo gatewayInfo = new MdnsGatewayInfo();
        // The string prefix turns a null host address into the text "null" instead of failing.
        gatewayInfo.setIp("" + si.getHostAddress());
        gatewayInfo.setPort(si.getPort());

        // 开始解析数据
        // 每段开头的一个字节存放当前段的长度，段内容形如 key=value
        for (int index = 0; index < readData.length; ) {
            // Masking with 0xFF reads the length byte as 0..255 instead of a negative value. For
            // example, the bytes 5,'m','a','c','=','x' give the segment "mac=x" and move index to
            // 6.
            int valueLength = 0xFF & readData[index++];
            // A length that runs past the end stops parsing and keeps the fields read so far.
            if (valueLength > readData.length - index) {
                break;
            }
            String str = new String(readData, index, valueLength);
            if (!TextUtils.isEmpty(str)) {
                // Keys are matched by substring in this order, and the first hit wins; numbers
                // that fail to parse are ignored and leave that field unset.
                if (str.contains("discoverMode")) {
                    str = str.replace("discoverMode=", "").trim();
                    try {
                        gatewayInfo.setDiscoverMode(Integer.parseInt(str));
                    } catch (NumberFormatException e) {
                    }
                } else if (str.contains("deviceType")) {
                    str = str.replace("deviceType=", "").trim();
                    try {
                        gatewayInfo.setDeviceType(Integer.parseInt(str));
                    } catch (NumberFormatException e) {
                    }
                } else if (str.contains("mac")) {
                    str = str.replace("mac=", "").trim();
                    gatewayInfo.setMac(str);
                } else if (str.contains("configIp")) {
                    str = str.replace("configIp=", "").trim();
                    gatewayInfo.setConfigIp(str);
                } else if (str.contains("configTime")) {
                    str = str.replace("configTime=", "").trim();
                    try {
                        gatewayInfo.setConfigTime(Integer.parseInt(str));
                    } catch (NumberFormatException e) {
                    }
                }
            }
            index += valueLength;
        }
        Log.d(TAG, "gatewayInfo = " + gatewayInfo);
        Message message = jmdnsSearch.handler.obtainMessage();
        message.what = 1;
        Bundle data = new Bundle();
        data.putSerializable("gatewayInfo", gatewayInfo);
        message.setData(data);
        jmdnsSearch.handler.sendMessage(message);
    }

}
