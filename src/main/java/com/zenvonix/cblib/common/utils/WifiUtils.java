/*
 * Reports WiFi state by asking the WifiAdmin singleton isConnectedToOtherWifi.
 */
package com.zenvonix.cblib.common.utils;

import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;

public class WifiUtils {
    public static boolean isWifiConnected() {
        WifiAdmin wifi = WifiAdmin.getInstance();
        return wifi.isConnectedToOtherWifi();
    }
}
