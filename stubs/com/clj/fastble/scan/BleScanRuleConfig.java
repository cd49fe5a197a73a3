// Stand-in for fastble's BleScanRuleConfig (not served by any registry): the scan rule BleManager applies,
// an optional device MAC filter and the scan time-out.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private String deviceMac;
    private long scanTimeOut = 10000;

    public String getDeviceMac() {
        return deviceMac;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private String deviceMac;
        private long timeOut = 10000;

        /** 只报告此 MAC 的设备（不区分大小写） */
        public Builder setDeviceMac(String mac) {
            this.deviceMac = mac;
            return this;
        }

        /** 扫描时长（毫秒），到时结束扫描 */
        public Builder setScanTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.deviceMac = deviceMac;
            config.scanTimeOut = timeOut;
            return config;
        }
    }
}
