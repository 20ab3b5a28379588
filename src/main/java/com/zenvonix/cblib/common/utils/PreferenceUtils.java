/*
 * Central access to the app's shared preferences: a private app_config store opened once in a
 * static initializer, plus other named stores for usage info, the photograph flag and per-user
 * notification counters. Writes through SharedPreferences use apply, which updates the in-memory
 * values at once and persists them to disk in the background. The mirror series code goes through
 * the SPUtils default instance instead of app_config, so reads and writes of that key must both
 * use this class.
 */
package com.zenvonix.cblib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.SPUtils;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferenceUtils {

    private static final String APP_CONFIG_NAME = "app_config";
    private static SharedPreferences appConfig = null;

    static {
        // Runs when the class is first touched, so AppUtils2.getContext() must already return a
        // context by then, or class initialization fails.
        appConfig = AppUtils2.getContext().getSharedPreferences(APP_CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppConfig() {
        return appConfig;
    }

    public static void putBoolean(String key, boolean value) {
        appConfig.edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        appConfig.edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        appConfig.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        appConfig.edit().putInt(key, value).apply();
    }

    public static int getLastDimension(Context context) {
        int lastDimension = GroupDataDimension.GroupDimensionAll.getValue();
        // The context only gates the read. Values come from appConfig, and a null context yields
        // the all-dimensions default.
        if (context != null) {
            lastDimension = appConfig.getInt("saveLastTestDimension", GroupDataDimension.GroupDimensionAll.getValue());
        }
        return lastDimension;
    }

    public static void setDeviceType(Context context, int deviceType) {
        // A null context makes this a no-op rather than a write.
        if (context != null) {
            appConfig.edit().putInt("device_type", deviceType).apply();
        }
    }

    public static int getDeviceType(Context context) {
        int type = TestDeviceType.TestDeviceTypeMirror.getValue();
        if (context != null) {
            type = appConfig.getInt("device_type", TestDeviceType.TestDeviceTypeMirror.getValue());
        }
        return type;
    }

    private static SharedPreferences getUseInfoPrefs(Context context) {
        return context.getSharedPreferences("mx_use_info", Context.MODE_PRIVATE);
    }

    public static void setLastBleAddress(Context context, String address) {
        getUseInfoPrefs(context).edit().putString("lastBLEAddr", address).apply();
    }

    public static boolean isPhotoGraphFlag(Context context) {
        return context.getSharedPreferences("photoGragh", Context.MODE_PRIVATE).getBoolean("flag", false);
    }

    public static JSONArray getJsonArrayPref(String key) {
        String jsonString = PreferenceUtils.getAppConfig().getString(key, "");
        try {
            // A missing key reads as an empty string and returns null, as does text that fails to
            // parse.
            if (!EmptyUtils.isEmptyValue(jsonString)) {
                return new JSONArray(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLastDate() {
        return getAppConfig().getString("last_date", "");
    }

    public static void setLastDate(String date) {
        putString("last_date", date);
    }

    public static void markClientIdRegistered() {
        SharedPreferences sp = AppUtils2.getContext().getSharedPreferences("notify", Context.MODE_PRIVATE);
        // Keys in the notify store are prefixed with the current user id, so a user with id 42 has
        // the entries 42_clientId, 42_msg and 42_push, kept apart from other users.
        sp.edit().putBoolean(AppUtils2.getUserId() + "_clientId", true).apply();
    }

    public static void incrementMsgCount() {
        // Reads the stored count, which defaults to 0, and writes back one more: a stored 3
        // becomes 4.
        int count = getMsgCount() + 1;
        SharedPreferences sp = AppUtils2.getContext().getSharedPreferences("notify", Context.MODE_PRIVATE);
        sp.edit().putInt(AppUtils2.getUserId() + "_msg", count).apply();
    }

    private static int getMsgCount() {
        SharedPreferences sp = AppUtils2.getContext().getSharedPreferences("notify", Context.MODE_PRIVATE);
        return sp.getInt(AppUtils2.getUserId() + "_msg", 0);
    }

    public static boolean isAiDirectVersionSecond() {
        // Reads the code written by setMirrorSeriesCode. A code that was never set reads as -1.
        return SPUtils.getInstance().getInt("key_mirror_series_code", -1) == AiDirectSeriesVersion.AiDirectVersionOfSecond.getValue();
    }

    public static void setMirrorSeriesCode(int seriesCode) {
        SPUtils.getInstance().put("key_mirror_series_code", seriesCode);
    }

    public static void setPushCount(int count) {
        SharedPreferences sp = AppUtils2.getContext().getSharedPreferences("notify", Context.MODE_PRIVATE);
        sp.edit().putInt(AppUtils2.getUserId() + "_push", count).apply();
    }

}
