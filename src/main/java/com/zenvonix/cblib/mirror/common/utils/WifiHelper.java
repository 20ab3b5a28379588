/*
 * Tells whether the phone's current Wi-Fi matches one of two device network name patterns. A
 * shared instance is built from SdkConfig's context. getInstance first initializes SdkConfig with
 * the caller's context when it has none, so the constructor can obtain the WifiManager. Connection
 * checks read the name through getSsid, which strips quotes and logs it, then match it against the
 * pattern methods. The Context-taking checks retry getting the WifiManager when the first attempt
 * found no context.
 */
package com.zenvonix.cblib.mirror.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenvonix.cblib.mirror.v20.sdk.config.SdkConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiHelper {
    private static final String TAG = WifiHelper.class.getSimpleName();
    /**
     * Created once by getInstance. After that, context arguments matter only when SdkConfig has no
     * context.
     */
    private static WifiHelper instance;
    protected Context context;
    protected WifiManager wifiManager;
    protected WifiInfo wifiInfo;
    
    public WifiHelper(){
        context = SdkConfig.getContext();
        // With a null context, wifiManager stays null, getWifiInfo returns null and getSsid
        // reports "NULL".
        initWifiManager(context);
    }

    private WifiManager initWifiManager(Context context){
        if(context != null){
            wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        }

        return wifiManager;
    }
    
    public static WifiHelper getInstance(Context context){
    	if(SdkConfig.getContext() == null){
    		// Seeds SdkConfig with the caller's context so the constructor below can read it back.
    		SdkConfig.init(context, 0, "", 0);
    	}
        if(instance == null){
            instance = new WifiHelper();
        }

        return instance;
    }
    
    public String stripQuotes(String str) {
        if (str == null) {
            str = "";
        } else if (str.contains("\"")) {
            // Android reports an SSID wrapped in double quotes when it decodes as text. Every
            // quote is removed, so "\"abc\"" becomes abc.
            str = str.replaceAll("\"", "");
        }

        return str;
    }

    public boolean isConnectedToDevice(){
        // True only when a network is connected and its SSID matches either device pattern.
        return isNetworkConnected() && isKnownDeviceSsid(getSsid());
    }
    
    public boolean isDeviceSsid(String SSID) {
    	return isKnownDeviceSsid(SSID);
    }
    
    public boolean isKnownDeviceSsid(String SSID) {
    	return isZenvoNixSsid(SSID) || isCbs00Ssid(SSID);
    }

    public boolean isKnownDeviceConnected(Context context) {
        if(wifiManager == null){
            // Retries getting the WifiManager with the passed context when the constructor had
            // none.
            wifiManager = initWifiManager(context);
        }

        String SSID = getSsid();
        return isKnownDeviceSsid(SSID);
    }

    public boolean isConnectedToKnownDevice() {
        String SSID = getSsid();
        return isKnownDeviceSsid(SSID);
    }

    /**
     * 反馈的wi-fi是否是CosBeauty_XXXXXX
     */
    public boolean isZenvoNixWifiConnected(Context context) {
        if(wifiManager == null){
            wifiManager = initWifiManager(context);
        }

        String SSID = getSsid();
        return isZenvoNixSsid(SSID);
    }
    
    public boolean isZenvoNixSsid(String SSID) {
        // Pattern and input are both lowercased, so matching ignores case. matches() needs the
        // whole name, for example "ZenvoNix_A1b2C3" matches but "ZenvoNix_A1b2C3x" does not.
        Matcher matcher = Pattern.compile("ZenvoNix_\\w{6}".toLowerCase()).matcher(stripQuotes(SSID).toLowerCase());
        return matcher.matches();
    }
    
    /**
     * 反馈的wi-fi是否是CBS00X_XXXXXX
     */
    public boolean isCbs00WifiConnected(Context context) {
        if(wifiManager == null){
            wifiManager = initWifiManager(context);
        }

        String SSID = getSsid();
        return isCbs00Ssid(SSID);
    }
    
    public boolean isCbs00Ssid(String SSID) {    	
    	// Needs CBS00, one digit, an underscore and exactly six word characters, with case
    	// ignored. For example, CBS001_AB12CD matches but CBS0012_AB12CD does not.
    	Matcher matcher = Pattern.compile("CBS00\\d{1}_\\w{6}".toLowerCase()).matcher(stripQuotes(SSID).toLowerCase());
        return matcher.matches();
    }
    
    public boolean isNetworkConnected(){
    	Context sdkContext = SdkConfig.getContext();
    	ConnectivityManager cm = sdkContext != null ? (ConnectivityManager)sdkContext.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		boolean isConnected;
		
        NetworkInfo networkInfo;
        // getActiveNetworkInfo covers any network type, not just Wi-Fi. Only the CONNECTED state
        // counts, so CONNECTING gives false.
        if(cm!=null && (networkInfo = cm.getActiveNetworkInfo())!=null && networkInfo.getState()== NetworkInfo.State.CONNECTED){
        	isConnected = true;
        }else{
        	isConnected = false;
        }
        
        LogUtils.debug(TAG, "isNetworkConnected: " + isConnected);

        return isConnected;
    }

    public String getSsid() {
        // Refreshes the wifiInfo field on every call.
        wifiInfo = getWifiInfo();
        String SSID;
        if (wifiInfo == null) {
            // The placeholder "NULL" matches neither pattern, so a missing WifiManager makes the
            // device checks return false.
            SSID = "NULL";
        } else {
            SSID = wifiInfo.getSSID();
            SSID = stripQuotes(SSID);
        }
        LogUtils.info(TAG, "[getSSID]" + SSID);
        return SSID;
    }
    
    public WifiInfo getWifiInfo(){
        return wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }
}
