package com.nordatec.smart;

/**
 * smartconfig（esptouch）配网结果
 */
public interface AirlinkConfigListener {

    /**
     * @param bssid 配网成功的设备 BSSID；失败为 null
     */
    void onAirlinkResult(String bssid);
}
