/*
 * Orders gateways by MAC string in descending order, e.g. "bb" before "aa"; an empty right-hand
 * MAC sorts the left one first.
 */
package com.nordatec.smart;

import android.text.TextUtils;

import java.util.Comparator;

class GatewayComparator implements Comparator<MdnsGatewayInfo> {

    @Override
    public int compare(MdnsGatewayInfo lhs, MdnsGatewayInfo rhs) {
        String lm = lhs.getMac();
        String rm = rhs.getMac();
        if (TextUtils.isEmpty(rm)) {
            return -1;
        }
        return rm.compareTo(lm);
    }

}
