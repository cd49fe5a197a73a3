/*
 * Applies gateway reports from GatewayServiceListener to the shared gateways list on the looper
 * the handler was built with, and notifies the search listener after each change.
 */
package com.nordatec.smart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Collections;

class GatewayHandler extends Handler {

    final JmdnsSearch jmdnsSearch;

    GatewayHandler(JmdnsSearch jmdnsSearch, Looper looper) {
        super(looper);
        this.jmdnsSearch = jmdnsSearch;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped while no listener is set, e.g. after JmdnsSearch.clear().
        if (msg.what == 1 && jmdnsSearch.searchListener != null) {
            Bundle data = msg.getData();
            MdnsGatewayInfo gatewayInfo = (MdnsGatewayInfo) data.getSerializable("gatewayInfo");
            // List中是否已经存在同一网关
            for (MdnsGatewayInfo gw : jmdnsSearch.gateways) {
                if (TextUtils.equals(gw.getMac(), gatewayInfo.getMac())) {
                    // 内容发生变化
                    gw.setDiscoverMode(gatewayInfo.getDiscoverMode());
                    gw.setConfigIp(gatewayInfo.getConfigIp());
                    gw.setConfigTime(gatewayInfo.getConfigTime());
                    jmdnsSearch.searchListener.onMdnsSearchResult(jmdnsSearch.gateways);

                    return;
                }
            }
            jmdnsSearch.gateways.add(gatewayInfo);
            Collections.sort(jmdnsSearch.gateways, new GatewayComparator());
            jmdnsSearch.searchListener.onMdnsSearchResult(jmdnsSearch.gateways);
        }
    }

}
