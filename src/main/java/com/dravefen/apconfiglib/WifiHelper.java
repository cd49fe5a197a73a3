/*
 * Wraps the system WifiManager for joining, finding and inspecting Wi-Fi networks. connect looks
 * up a saved configuration by quoted SSID and builds one from the password and auth type when none
 * exists. enableConfiguration then disables the current network and enables the chosen one. The
 * scan helpers and isConnectedToAny match names by substring after stripping the quotes Android
 * puts around SSIDs.
 */
package com.dravefen.apconfiglib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.List;

@SuppressLint("MissingPermission")
public class WifiHelper {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static WifiHelper instance;

    private WifiManager wifiManager;

    private WifiHelper(Context context){
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static WifiHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiHelper.class) {
                if (instance == null) {
                    instance = new WifiHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * A saved configuration has a networkId of 0 or more and is enabled and updated in place. A
     * new one, such as one from createConfiguration, is added and saved first. Returns the
     * enableNetwork result, or false when addNetwork gives a negative id.
     */
    private boolean enableConfiguration(WifiConfiguration config){

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            wifiManager.disableNetwork(connectionInfo.getNetworkId());
        }

        LogUtil.logError("config.networkId：" + config.networkId);

        boolean enabled = false;
        if (config.networkId >= 0) {
            enabled = wifiManager.enableNetwork(config.networkId, true);

            LogUtil.logError("addNetWork-result：" + enabled);
            wifiManager.updateNetwork(config);
        } else {
            int netID = wifiManager.addNetwork(config);
            if (netID >= 0) {
                // 配置保存到配置文件
                wifiManager.saveConfiguration();
                enabled = wifiManager.enableNetwork(netID, true);
            }
        }

        return enabled;
    }

    private WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            // Saved SSIDs are stored in double quotes, so the argument is quoted before an exact
            // comparison. Returns the first match, or null if there is none.
            if (existingConfig.SSID.equals(StringUtil.addDoubleQuotes(ssid))) {
                return existingConfig;
            }
        }

        return null;
    }


    /**
     * auth must be non-null. NONE is matched exactly, but WEP and WPA are matched with contains,
     * so "WPA2-PSK" takes the WPA branch and a value containing both runs both branches. An
     * unmatched value such as "OPEN" leaves key management empty.
     */
    private WifiConfiguration createConfiguration(String SSID, String PSW, String auth) {

        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        config.SSID = StringUtil.addDoubleQuotes(SSID);

        //No password
        if (NONE.equals(auth)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        //WEP password
        if (auth.contains(WEP)) {
            // The key goes in double quotes, the form WifiConfiguration uses for ASCII secrets.
            // hiddenSSID lets the network be joined even when it does not broadcast its name.
            config.wepKeys[0] = "\"" + PSW + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }

        //WPA password
        if (auth.contains(WPA)) {

            config.preSharedKey = "\"" + PSW + "\"";
            config.hiddenSSID = true;

            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            config.status = WifiConfiguration.Status.ENABLED;
        }

        return config;
    }

    public ScanResult findScanResult(String ssid){
        ScanResult result = null;
        ssid = StringUtil.removeDoubleQuotes(ssid);
        // If startScan returns false, results are never read and null is returned. Otherwise the
        // first result whose unquoted SSID contains ssid wins, so "Cam" matches "MyCam_01".
        if (wifiManager.startScan()) {
            List<ScanResult> results = wifiManager.getScanResults();
            if(results != null) {
                for (ScanResult scanResult : results) {
                    String target = StringUtil.removeDoubleQuotes(scanResult.SSID);
                    if (target.contains(ssid)) {
                        result = scanResult;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Gets the IP address of the gateway
     */
    public String getGatewayIp(){
        String address = null;
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if(dhcp != null){
            address = Formatter.formatIpAddress(dhcp.gateway);
        }

        return address;
    }

    public boolean connectNetwork(int networkId){
        LogUtil.logError("connect-networkId：" + networkId);
        boolean enableNetwork = wifiManager.enableNetwork(networkId, true);
        LogUtil.logError("enableNetwork-result：" + enableNetwork);
        // Returns the reconnect result; the enableNetwork result is only logged.
        return wifiManager.reconnect();
    }

    public static final String NONE = "NONE";
    public static final String WPA = "WPA";
    public static final String WEP = "WEP";

    public boolean connect(String SSID, String PSW, String auth) {
        // An existing saved configuration is reused as it is, so PSW and auth only matter when the
        // SSID has none.
        WifiConfiguration configuration = findConfiguration(SSID);

        if (configuration == null) {
            configuration = createConfiguration(SSID, PSW, auth);
            return enableConfiguration(configuration);
        }

        return enableConfiguration(configuration);
    }

    public boolean isConnectedToAny(String[] targets) {
        String current = getCurrentSsid();
        boolean matched = false;
        if (current != null) {
            for (int i = 0; i < targets.length; ++i) {
                // Tests every target as a substring, so a current SSID of "Cam_01" matches the
                // target "Cam". Returns false when there is no connection info. targets must be
                // non-null.
                matched |= current.contains(targets[i]);
            }
        }
        return matched;
    }

    public String getCurrentSsid() {
        String ssid = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            ssid = StringUtil.removeDoubleQuotes(wifiInfo.getSSID());
        }
        return ssid;
    }

    public String findMatchingSsid(String[] ssids) {
        // Returns an empty string, not null, when the scan cannot start, throws or finds nothing.
        String matchedName = "";

        if (wifiManager.startScan()) {
            List<ScanResult> results;
            try {
                results = wifiManager.getScanResults();
                LogUtil.logDebug("List<ScanResult>======" + results);

                if (results != null) {
                    // Scan results form the outer loop, so the first result that matches any entry
                    // wins. For example, with results [B1, A1] and ssids {"A", "B"}, it returns
                    // "B1".
                    for (ScanResult scanResult : results) {
                        LogUtil.logDebug("scanResult======" + scanResult.SSID);
                        String name = StringUtil.removeDoubleQuotes(scanResult.SSID);
                        for (int i = 0; i < ssids.length; ++i) {
                            if (name.contains(ssids[i])) {
                                return name;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return matchedName;
            }
        } else {

            LogUtil.logDebug("wifiManager.startScan()======" + wifiManager.startScan());
        }

        return matchedName;
    }
}
