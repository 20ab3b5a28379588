package com.zenvonix.cblib.mirror.common.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/**
 * Key of a Wi-Fi network: its quoted SSID and its kind of security, so that a scanned network and
 * a saved configuration of the same network get the same key.
 */
public class WifiKeyMaker {

    private static final String OPEN = "OPEN";
    private static final String WEP = "WEP";
    private static final String PSK = "PSK";
    private static final String EAP = "EAP";

    public String keyOf(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        String security;
        if (capabilities.contains("EAP")) {
            security = EAP;
        } else if (capabilities.contains("PSK")) {
            security = PSK;
        } else if (capabilities.contains("WEP")) {
            security = WEP;
        } else {
            security = OPEN;
        }
        return WifiAdmin.quoteSsid(result.SSID) + security;
    }

    public String keyOf(WifiConfiguration config) {
        String security;
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            security = EAP;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            security = PSK;
        } else if (config.wepKeys != null && config.wepKeys[0] != null) {
            security = WEP;
        } else {
            security = OPEN;
        }
        return WifiAdmin.quoteSsid(config.SSID) + security;
    }
}
