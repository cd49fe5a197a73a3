/*
 * A one-method callback through which gateway search results reach the caller.
 */
package com.nordatec.smart;

import java.util.List;

/**
 * 局域网网关搜索结果，每发现或更新一个网关回调一次，给出当前全部网关（按 MAC 降序）。
 */
public interface OnMdnsSearchListener {

    void onMdnsSearchResult(List<MdnsGatewayInfo> gateways);
}
