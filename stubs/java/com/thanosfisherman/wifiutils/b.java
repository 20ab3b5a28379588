// Stand-in for the WifiUtils library (not served by a registry; the app uses its minified class
// name "b"): only the members this app calls, over android.net.wifi.WifiManager.
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public final class b {
    private b() {
    }

    /**
     * Connects to the network of the scan result with the given password: the saved configuration
     * of that SSID is updated, or a new one is added, then it is enabled and Wi-Fi reconnects.
     */
    public static boolean a(Context context, WifiManager wifiManager, ScanResult scanResult, String password) {
        if (wifiManager == null || scanResult == null) {
            return false;
        }
        String ssid = "\"" + scanResult.SSID + "\"";
        String caps = scanResult.capabilities == null ? "" : scanResult.capabilities;

        WifiConfiguration config = null;
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration existing : configured) {
                if (ssid.equals(existing.SSID)) {
                    config = existing;
                    break;
                }
            }
        }
        boolean isNew = config == null;
        if (isNew) {
            config = new WifiConfiguration();
            config.SSID = ssid;
        }
        config.BSSID = scanResult.BSSID;
        config.allowedKeyManagement.clear();
        if (caps.contains("WPA") || caps.contains("RSN")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        } else if (caps.contains("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        int networkId = isNew ? wifiManager.addNetwork(config) : wifiManager.updateNetwork(config);
        if (networkId == -1) {
            return false;
        }
        wifiManager.saveConfiguration();
        if (!wifiManager.enableNetwork(networkId, true)) {
            return false;
        }
        return wifiManager.reconnect();
    }
}
