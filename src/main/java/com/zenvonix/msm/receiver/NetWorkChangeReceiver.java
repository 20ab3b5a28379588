/*
 * Watches wifi broadcasts and turns them into numeric event codes that postWifiEvent handles. Wifi
 * being disabled or enabled maps to 8214 or 8215. A usable connection maps to 8198 when a known
 * device's network is joined, and to 8216 otherwise. Only 8216 does work: it pushes pending
 * records, all images and skin plan data to the sync layer. The receiver keeps no state between
 * broadcasts.
 */
package com.zenvonix.msm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.record.sync.RecordSyncManager;
import com.zenvonix.msm.ui.common.App;

/**
 * 监听网络变化
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetWorkChangeReceiver.class.getSimpleName();


    /**
     * Uploads pending records, images and skin plans once a regular wifi network is connected.
     */
    private void postWifiEvent(Context context, int eventCode) {
        switch (eventCode) {
            case 8216:
                RecordSyncManager.getInstance().uploadPendingData(false);
                RecordSyncManager.getInstance().uploadAllImages();
                App.getInstance().uploadSkinPlanData();
                break;
        }
    }

    /**
     * 广播监听函数
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug(TAG, "onReceive :" + action);

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Only the disabled and enabled states post an event; every other state is only
            // logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            LogUtils.logError(TAG,"wifiState" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    postWifiEvent(context, 8214);
                    LogUtils.logError(TAG, "Wifi 被关闭");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    LogUtils.debug(TAG, "Wifi已经打开");
                    postWifiEvent(context, 8215);
                    break;
            }
        } else if ((WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelableExtra != null) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                String extraInfo = networkInfo.getExtraInfo();
                // With no extra info, being connected is enough. Otherwise the extra info must
                // also contain neither "unknown" nor "0x". For example, connected with "HomeNet"
                // passes, but connected with "<unknown ssid>" is skipped.
                if (extraInfo == null ? networkInfo.isConnected() :
                        (networkInfo.isConnected() && !extraInfo.contains("unknown")) && !extraInfo.contains("0x")) {
                    // This result is only logged; the branch below decides with
                    // isKnownDeviceConnected instead.
                    boolean hasConnected = WifiAdmin.getInstance().isConnectedToDevice();
                    LogUtils.debug(TAG, "onReceive: hasConnectedMirror:" + hasConnected);
                    if(WifiAdmin.getInstance().isKnownDeviceConnected(context)) {

                        LogUtils.debug(TAG, "onReceive: isMirrorSSID");
                        postWifiEvent(context, 8198);
                    } else {
                        LogUtils.logError(TAG, "onReceive: disConnected with Mirror");
                        LogUtils.logError(TAG, "onReceive: connected to wifi");
                        postWifiEvent(context, 8216);
                    }
                }
            }
        }
    }

}
