/*
 * Tracks the phone's network around a mirroring session and moves it off a device Wi-Fi network
 * afterwards. checkNetWorkEnv sorts the active connection into the static networkType and, on
 * ordinary Wi-Fi, saves originalId and previousScanResult. connectToPreviousNetwork later reads
 * those values to rejoin that network, drop Wi-Fi for mobile data, or join the strongest saved
 * network that is not a device network. Saved configurations are joined through
 * connectWithConfiguration, which lifts one above every other saved network in priority and
 * renumbers all priorities when MAX_PRIORITY would be passed. Scan results and configurations are
 * matched by quoted SSID, BSSID and keys from keyMaker.
 */
package com.zenvonix.cblib.mirror.common.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.utils.WifiHelper;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v20.sdk.config.SdkConfig;
import com.thanosfisherman.wifiutils.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

/**
 * One shared instance is reached through getInstance, while the record of the network to return to
 * lives in static fields that are read and written by several of the methods below.
 */
public class WifiAdmin extends WifiHelper {

    private static WifiAdmin instance               = null;
    private static boolean   connecting             = false;
    /**
     * Written only through setNetworkType. checkNetWorkEnv stores 1 for Wi-Fi, 0 for mobile, -100
     * when already on a known device network and -101 when there is no active network.
     * connectToPreviousNetwork branches on 1, on 0, and on everything else.
     */
    private static int       networkType            = -1;                 // 当前行为
    /**
     * Filled by saveCurrentWifiResult. It is null when the connected network was not in the latest
     * scan, and connectToPreviousNetwork then falls back to originalId.
     */
    private static ScanResult previousScanResult      = null;               // 检索到的上一个指定wifi结果
    private static ScanResult currentScanResult       = null;
    /**
     * Can hold 0 rather than -1, because getNetworkId returns 0 when no connection info exists,
     * and connectToConfiguredNetwork skips only -1.
     */
    private static int       originalId             = -1;                 // 之前网络ID
    private static int       pendingId              = -1;
    private static int     savedNetworkId         = -1;
    /**
     * Cleared by connectToPreviousNetwork once one of its branches finishes without an exception.
     */
    private static boolean   switching              = false;
    private static boolean   syncing                = false;
	private static Handler   handler                = null;
	/**
	 * A key computed with this maker must equal a saved configuration's key before
	 * findConfiguration or findMatchingConfiguration accepts that configuration.
	 */
	public static final WifiKeyMaker keyMaker = new WifiKeyMaker();

    /**
     * Replaced by the list from getScanResults on every call to getMirrorScanResults.
     */
    private List<ScanResult> scanResultList;

    private int              lastFoundCount         = -1;
    /**
     * Counts empty scan results across all calls to getMirrorScanResults, and only the first four
     * of them trigger a new scan.
     */
    private int              scanRetries            = 0;
    /**
     * Returned by getMirrorWifiList and cleared on its next call, so a list a caller obtained
     * earlier is emptied and refilled in place.
     */
    private List<ScanResult>  filteredResults        = null;
    private WifiInfo        connectionInfo;
    private Timer           timer                  = new Timer(true);
    private int             timerCount             = 0;

    private ConnectivityManager connectivityManager;


    /**
     * Services are looked up only when SdkConfig supplies a context. With none,
     * connectivityManager stays null, so checkNetWorkEnv and isNetworkConnected report false.
     */
    private WifiAdmin() {
        final Context context = SdkConfig.getContext();
        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static WifiAdmin getInstance() {
        if (instance == null) {
            instance = new WifiAdmin();
        }
        return WifiAdmin.instance;
    }



    /**
     * 通过ScanResult连接到Wifi
     *
     * @param result 扫描结果
     * @return true：成功
     */
    public boolean connectToScanResult(Context context, ScanResult result) {
        // Passes an empty string as the last argument to b.a and returns its result unchanged.
        return b.a(context, wifiManager, result, "");
    }


    /**
     * 判断扫描结果是否没有匹配的已保存配置
     *
     * @param result 扫描结果
     * @return true：未找到匹配的配置
     */
    public  boolean isReconnectNeeded(ScanResult result) {
        boolean result2 = false;

        // The key is computed once here and passed on, so findConfiguration does not need to
        // compute it again.
        String freshKey = keyMaker.keyOf(result);

        WifiConfiguration config = findConfiguration(wifiManager,result, freshKey);

        // Only a missing configuration sets the result to true, and findBestSignalWifi uses that
        // to skip networks that have no saved configuration.
        if (config == null) {
            result2 = true;
        } else {
            boolean enabled = config.status == WifiConfiguration.Status.CURRENT;//是否为当前网络
            WifiInfo info = wifiManager.getConnectionInfo();
            boolean matches = info != null && TextUtils.equals(info.getSSID(), result.SSID) && TextUtils.equals(info.getBSSID(), result.BSSID);
        }

        return result2;
    }


    /**
     * 查找与当前连接的Wifi对应的扫描结果
     */
    public  ScanResult getCurrentScanResult() {
        // Searches the last completed scan only, so a network joined after that scan yields null.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();
        if (scanResults == null || connectedWifiInfo == null) {
            return null;
        }

        for (ScanResult result : scanResults) {
            // Android's WifiInfo reports a UTF-8 SSID inside double quotes, while ScanResult.SSID
            // is bare, so the quotes are stripped before comparing; for example, "Office" in
            // quotes becomes Office.
            String wifiSsid = stripQuotes(connectedWifiInfo.getSSID());
            String wifiBssid = stripQuotes(connectedWifiInfo.getBSSID());

            if (TextUtils.equals(wifiSsid, result.SSID) && TextUtils.equals(wifiBssid,
                    result.BSSID)) {
                return result;
            }
        }

        return null;
    }


    /**
     * 记录当前行为
     */
    public void setNetworkType(int type) {
        LogUtils.debug("WifiAdmin", "[setNetworkType]" + type);
        networkType = type;
    }


    /**
     * 保存当前连接的指定Wifi
     */
    public  void saveCurrentWifiResult() {
        // Both values come from the live connection, so this must run while the phone is still on
        // the network it should return to later.
        originalId = getNetworkId();
        previousScanResult = getCurrentScanResult();
        LogUtils.debug("WifiAdmin", "[saveCurrentWifiResult] = " + originalId);
    }


    /**
     * 使用之前连接的指定Wifi或者切换到之前的Wifi
     */
    public void switchToPreviousNetwork(boolean newTask) {
        // When newTask is true, the switch runs on a fresh thread so the caller does not wait for
        // the WifiManager calls; when false, it runs on the caller's thread.
        if (newTask) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connectToPreviousNetwork();
                }
            }).start();
        } else {
            connectToPreviousNetwork();
        }
    }


    /**
     * 使用之前连接的指定Wifi或者切换到之前的Wifi
     */
    public  void connectToPreviousNetwork() {
        LogUtils.debug("WifiAdmin", "[connectToPreviousNetwork] 切换网络");

        final String ssid = getSsid();
        // Nothing happens unless the current SSID passes isDeviceSsid, so a call made while on any
        // other network leaves that network alone.
        if (isDeviceSsid(ssid)) {
            LogUtils.debug("WifiAdmin", "连接到之前的wifi" + networkType);
            try {
                // The mirror engine is disconnected and closed before any Wi-Fi change is made.
                MirrorEngine mirror = MirrorManager.getInstance().getEngine(null);
                if (mirror != null) {
                  mirror.disconnect();
                  mirror.close();
                }
                if (networkType == 1) {
                    // Prefers the scan result saved earlier; if that network was missing from the
                    // scan, it rejoins by originalId instead.
                    if (previousScanResult != null) {
                        connectToScanResult(context,previousScanResult);
                    } else {
                        connectToConfiguredNetwork(originalId);
                    }
                } else if(networkType == 0){
                    //断开Wifi网络，开启数据网络
                    disconnectWifi(getNetworkId());
                }else {
                    LogUtils.debug("WifiAdmin", "断开当前的小魔镜wifi");

                    // Every other networkType, such as -100 or -101 from checkNetWorkEnv, falls
                    // through to here and picks the strongest saved non-device network.
                    ScanResult previousWifiResult = findBestSignalWifi();

                    if (previousWifiResult != null) {
                        LogUtils.info("WifiAdmin", "best signal wifi:" + previousWifiResult.SSID);
                        // Passing a null key makes findConfiguration compute the key itself.
                        WifiConfiguration config = findConfiguration(wifiManager,previousWifiResult, null);
                        connectWithConfiguration(context, wifiManager, config, true);
                    } else {
                        LogUtils.error("WifiAdmin", "null previousWifiResult configured wifi ");
                    }
                }
                switching = false;
            } catch (Exception e) {
                // The exception is logged and swallowed, so switching keeps its previous value.
                LogUtils.error("WifiAdmin", e.toString());
            }
        }
    }

    /**
     * 检测网络环境,并记录当前行为
     * true：当前可以联网wifi等数据网络
     */
    public  boolean checkNetWorkEnv() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            LogUtils.error("WifiAdmin", "[checkNetWorkEnv] not connected to the internet");
            setNetworkType(-101);
            return false;
        }
        // A Wi-Fi link that is already on a known device network is reported as unusable and is
        // not saved, so a device network is never recorded as the network to return to.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            if (isConnectedToKnownDevice()) {
                setNetworkType(-100);
                LogUtils.error("WifiAdmin", "[checkNetWorkEnv] auto connect to mirror or in system setting, TYPE_MIRROR_SSID_WIFI");
                return false;
            } else {
                LogUtils.debug("WifiAdmin", "[checkNetWorkEnv] TYPE_WIFI");
                setNetworkType(1);
                // Only this branch records the current network. Mobile data needs no record,
                // because networkType 0 later just disconnects Wi-Fi.
                saveCurrentWifiResult();
                return true;
            }
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            LogUtils.debug("WifiAdmin", "[checkNetWorkEnv]TYPE_MOBILE");
            setNetworkType(0);
            return true;
        }
        // Any other active type returns false and leaves networkType unchanged.
        return false;
    }



    /**
     * wifi网络是否开启
     */
    public boolean isWifiEnabled() {
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public void connectToConfiguredNetwork(int networkId) {
        // Only -1 is skipped; 0, which getNetworkId returns when there is no connection info,
        // still goes to reconnectNetwork.
        if (networkId != -1) {
            LogUtils.info("WifiAdmin",
                    "[connectToConfiguredNetwork] networkId=" + networkId);
            reconnectNetwork(networkId);
        }
    }


    private boolean reconnectNetwork(int networkId) {
        // The SSID is read before disconnecting, while connection info still names the network
        // being left. Its saved configuration is then removed so the system cannot rejoin it by
        // itself.
        final String currentSsid = getSsid();
        wifiManager.disconnect();
        removeNetwork(currentSsid);
        // Passing true to enableNetwork disables every other configured network, so reconnect can
        // only pick this one.
        wifiManager.enableNetwork(networkId, true);
        return wifiManager.reconnect();
    }

    public boolean startScan() {
        LogUtils.debug("WifiAdmin", "startScan");
        return wifiManager.startScan();
    }

    public void onScanFinished() {
        LogUtils.debug("WifiAdmin", "set scan finish ");
    }

    public  List<ScanResult> getMirrorScanResults() {
        scanResultList = wifiManager.getScanResults();
        List<ScanResult> results;
        // A null list from getScanResults becomes a new empty list. An empty list is returned as
        // it is, and the results of any rescan it triggers appear only on a later call.
        if (scanResultList == null) {
            results = new ArrayList<>();
        } else {
            if (scanResultList.size() == 0) {
                LogUtils.error("WifiAdmin", "mWifiList size==0, please check permission ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION");
                scanRetries = scanRetries + 1;
                // Counts 1 through 4 call startScan; from the fifth empty result on, no new scan
                // is requested.
                if (scanRetries < 5) {
                    onScanFinished();
                    startScan();
                }
            }
            LogUtils.info("WifiAdmin", "[getmMirrorScanResults] size:" + scanResultList.size());
            results = scanResultList;
        }
        return results;
    }

    /**
     * 筛选出小魔镜的扫描结果
     */
    public  List<ScanResult> getMirrorWifiList() {
        if (filteredResults == null) {
            filteredResults = new ArrayList<>();
        } else {
            filteredResults.clear();
        }
        final List<ScanResult> scanResults2 = getMirrorScanResults();
        LogUtils.debug("WifiAdmin", "[checkState] scan wifi list finish,size:" + scanResults2.size());
        // Each result is kept or dropped by isKnownDeviceSsid on its SSID, in scan order.
        for (ScanResult result : scanResults2) {
            if (isKnownDeviceSsid(result.SSID)) {
                filteredResults.add(result);
            }
        }
        return filteredResults;
    }

    @Override
    public String stripQuotes(String quoted) {
        String unquoted = quoted;
        // Null becomes an empty string, and every double quote is removed, not only the outer
        // pair.
        if (unquoted == null) unquoted = "";
        else if (unquoted.contains("\"")) unquoted = unquoted.replaceAll("\"", "");
        return unquoted;
    }

    @Override
    public String getSsid() {
        connectionInfo = getConnectionInfo();
        // Returns an empty string when there is no connection info, so callers comparing SSIDs
        // never receive null.
        String ssid = (connectionInfo == null) ? "" : stripQuotes(connectionInfo.getSSID());
        LogUtils.info("WifiAdmin", "[getSSID] :" + ssid);

        return ssid;
    }


    /**
     * 获取Wifi当前连接的Network ID
     */
    public int getNetworkId() {
        connectionInfo = getConnectionInfo();
        // Returns 0 rather than -1 when there is no connection info.
        int networkId = (connectionInfo == null) ? 0 : connectionInfo.getNetworkId();

        LogUtils.info("WifiAdmin", "[getNetworkId]" + networkId);

        return networkId;
    }


    /**
     * 是否网络可连接并且非连接到设备Wifi
     */
    public boolean isConnectedToOtherWifi() {
        return isNetworkConnected() && !isConnectedToDevice();
    }


    @Override
    public  boolean isNetworkConnected() {
        boolean result = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }
        LogUtils.debug("WifiAdmin", "isNetworkConnected: " + result);
        return result;
    }

    public void disconnectWifi(int networkId) {
        // Disables, disconnects and deletes the configuration with this id, then asks WifiManager
        // to reassociate and reconnect to another configured network.
        wifiManager.disableNetwork(networkId);
        wifiManager.disconnect();
        wifiManager.removeNetwork(networkId);
        wifiManager.reassociate();
        wifiManager.reconnect();
        LogUtils.debug("WifiAdmin", "[disconnectWifi]");
    }


    /**
     * 移除Wifi的NetWork
     */
    public  void removeNetwork(String ssid) {
        // Only the first saved configuration whose unquoted SSID equals ssid is removed; any later
        // entries with the same SSID stay.
        WifiConfiguration config = findConfiguredNetwork(ssid);
        if (config != null) {
            wifiManager.removeNetwork(config.networkId);
        }
        LogUtils.debug("WifiAdmin", "[removeNetwork]:isExist=" + ((config != null) ? "isExist" : "NotExist"));
    }

    /**
     * 从scanResults查找已保存配置、非小魔镜且信号最强的wifi
     */
    private ScanResult findBestSignalWifi() {
        // Works on the results of the last scan and does not start a new one.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        ScanResult previousWifiResult = null;
        for (ScanResult scanResult : scanResults) {
            // 未保存配置的网络和小魔镜直接跳过
            if (isReconnectNeeded(scanResult) || isKnownDeviceSsid(scanResult.SSID)) {
                continue;
            }
            // compareSignalLevel returns a negative value when its first level is weaker, so a
            // candidate replaces the current best only when it is strictly stronger; on equal
            // levels the earlier result wins.
            boolean stronger = (previousWifiResult == null || (WifiManager.compareSignalLevel(previousWifiResult.level, scanResult.level) < 0));
            if (stronger) {
                previousWifiResult = scanResult;
            }
        }
        return previousWifiResult;
    }


    /**
     * 按SSID查找已保存的配置
     */
    public  WifiConfiguration findConfiguredNetwork(final String ssid) {
        List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
        WifiConfiguration removeConfig = null;
        for (WifiConfiguration config : configList) {
            // Quotes are stripped from the saved SSID, and the comparison is then exact and
            // case-sensitive.
            String ssid2 = stripQuotes(config.SSID);
            if (ssid2.equals(ssid)) {
                removeConfig = config;
                break;
            }
        }
        LogUtils.debug("WifiAdmin", "[IsSSIDExsits]:ssid=" + ssid + ";isFound=" + ((removeConfig != null) ? "YES" : "NO"));
        return removeConfig;
    }


    public static boolean connectWithConfiguration(Context context,WifiManager wifiManager, WifiConfiguration wifiConfiguration, boolean switchWifi) {
        // The key is taken before any renumbering so that the same network can be found again
        // afterwards.
        String freshKey = keyMaker.keyOf(wifiConfiguration);
        int oldPriority = wifiConfiguration.priority;
        // For example, if the highest saved priority is 99999, newPriority becomes 100000 and
        // exceeds MAX_PRIORITY, so all priorities are renumbered; with 12 saved networks they
        // become 0 to 11, and this one gets 12.
        int newPriority = getMaxPriority(wifiManager) + 1;

        // 优先级过高时重新分配所有优先级，配置可能已变化，需要重新查找
        if (newPriority > MAX_PRIORITY) {
            newPriority = reassignPriorities(wifiManager);
            wifiConfiguration = findMatchingConfiguration(wifiManager,wifiConfiguration, freshKey);
            if (wifiConfiguration == null) {
                return false;
            }
        }

        wifiConfiguration.priority = newPriority;
        // updateNetwork returns -1 on failure, and the existing networkId is then used so that
        // enabling can still go ahead.
        int netId = wifiManager.updateNetwork(wifiConfiguration);
        if (netId == -1) {
            netId = wifiConfiguration.networkId;
            LogUtils.error("WifiAdmin", "updateNetwork networkId=-1");
        }
        if (!wifiManager.enableNetwork(netId, true)) {
            // Only the priority field of this object is restored on failure.
            wifiConfiguration.priority = oldPriority;
            return false;
        }
        if (!wifiManager.saveConfiguration()) {
            wifiConfiguration.priority = oldPriority;
            return false;
        }
        if (!wifiManager.enableNetwork(wifiConfiguration.networkId, true)) {
          return false;
        }
        // When switchWifi is true, reassociate forces a fresh association even if already
        // connected; when false, reconnect connects only if currently disconnected.
        if (switchWifi) {
            return wifiManager.reassociate();
        } else {
            return wifiManager.reconnect();
        }
    }


    private static int reassignPriorities(WifiManager wifiManager) {
        List<WifiConfiguration> objectList = wifiManager.getConfiguredNetworks();
        // Configurations are sorted by ascending priority and renumbered 0, 1, 2 and so on in that
        // order. For example, priorities 5, 900 and 100000 become 0, 1 and 2, and 3 is returned as
        // the next free priority.
        sortByPriority(objectList);

        int size = objectList.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration wConfig = objectList.get(i);
            wConfig.priority = i;
            wifiManager.updateNetwork(wConfig);
        }
        wifiManager.saveConfiguration();
        return size;
    }

    private static void sortByPriority(List<WifiConfiguration> configurations) {
        Collections.sort(configurations, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareByPriority((WifiConfiguration) arg0, (WifiConfiguration) arg1);
            }

            public int compareByPriority(WifiConfiguration configuration, WifiConfiguration configuration2) {
                // Subtracting the two priorities gives ascending order.
                return configuration.priority - configuration2.priority;
            }
        });
    }

    private static int getMaxPriority(WifiManager wifiManager) {
        // Starts at 0, so with no saved networks, or with only non-negative priorities no higher
        // than 0, the result is 0 and the next priority is 1.
        int max = 0;
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (config.priority > max) max = config.priority;
        }
        return max;
    }



    /**
     * Ceiling checked by connectWithConfiguration before it assigns a new priority.
     */
    private final static int MAX_PRIORITY = 99999;

    /**
     * Get a WifiConfiguration matching a ScanResult
     * <p>
     * <p>This will just search for an existing configuration, it won't try to connect to anything</p>
     * <p>
     * <p>The key shall be whatever keyMaker.keyOf(scanResult) returns; if it is null, it is computed here.</p>
     *
     * @param result a ScanResult obtained by a WifiManager's scan
     * @param key    the key of this ScanResult (as computed by keyMaker.keyOf)
     * @return An existing configuration that matches the ScanResult, or null if none is found
     */
    public  static WifiConfiguration findConfiguration( WifiManager wifiManager,ScanResult result, String key) {
        // Saved configurations store the SSID in quotes, so the scan SSID is quoted before
        // comparing. An empty SSID becomes an empty string, and no search is made.
        String ssid = quoteSsid(result.SSID);
        if (ssid.length() == 0) {
            return null;
        }
        String bssid = result.BSSID;
        if (bssid == null) {
            return null;
        }
        if (key == null) {
            key = keyMaker.keyOf(result);
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // A candidate needs the same quoted SSID, compared case-sensitively, and either no
                // BSSID, the value any, or the scan result's BSSID. A configuration pinned to a
                // different access point is skipped.
                if (config.SSID == null || !ssid.equals(config.SSID) ||
                        (!(config.BSSID == null || "any".equals(config.BSSID)) &&
                                !bssid.equals(config.BSSID))) {
                    continue;
                }
                // new wifi may be duplicated /w different attributes, check for full key match
                if (key.equals(keyMaker.keyOf(config))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Get a WifiConfiguration matching a Another WifiConfiguration
     * <p>
     * <p>This will just search for an existing configuration, it won't try to connect to anything</p>
     * <p>
     * <p>The key shall be whatever keyMaker.keyOf(config) returns; if it is null, it is computed here.</p>
     *
     * @param key    the key of this WifiConfiguration (as computed by keyMaker.keyOf)
     * @return An existing configuration that matches the given one, or null if none is found
     */
    public static WifiConfiguration findMatchingConfiguration( WifiManager wifiManager,WifiConfiguration config, String key) {
        String ssid = config.SSID;
        if (ssid.length() == 0) {
            return null;
        }
        String bssid = config.BSSID;
        if (key == null) {
            key = keyMaker.keyOf(config);
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : configs) {
            // Unlike findConfiguration, both SSIDs are quoted and compared case-insensitively, and
            // a missing BSSID on either side accepts any access point.
            if (existingConfig.SSID == null ||
                    !quoteSsid(ssid).equalsIgnoreCase(quoteSsid(existingConfig.SSID)) ||
                    !((existingConfig.BSSID == null || "any".equals(existingConfig.BSSID)) ||
                            bssid == null || bssid.equals(existingConfig.BSSID))) {
                continue;
            }
            // new wifi may be duplicated /w different attributes, check for full key match
            if (key.equals(keyMaker.keyOf(existingConfig))) {
                return existingConfig;
            }
        }
        return null;
    }


    /**
     * Quote the SSID if not already quoted
     * <p>Usefull to build a WifiConfiguration object</p>
     *
     * @param ssid network SSID
     * @return quoted SSID
     */
    public static String quoteSsid(String ssid) {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }
        int lastq = ssid.length() - 1;
        // For example, Home becomes Home wrapped in quotes, and an already quoted Home is returned
        // as it is. A lone quote character has lastq 0, so it is wrapped and becomes three quotes.
        if (lastq > 0 && ssid.charAt(0) == '"' && ssid.charAt(lastq) == '"') {
            return ssid;
        }
        return '"' + ssid + '"';
    }


}
