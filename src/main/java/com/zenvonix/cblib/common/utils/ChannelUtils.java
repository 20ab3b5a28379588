/*
 * Reads the distribution channel name from the UMENG_CHANNEL meta-data entry of the application's
 * manifest, falling back to an empty string.
 */
package com.zenvonix.cblib.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {
    private static final String TAG = ChannelUtils.class.getSimpleName();

    public ChannelUtils() {
    }

    public static String getChannel() {
        String channel = "";

        Context context = AppUtils2.getContext();

        // Any failure, including a manifest with no meta-data bundle, is caught and logged, so
        // callers receive an empty string instead of an exception.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(AppUtils2.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get("UMENG_CHANNEL");
            if (value != null) {
                channel = value.toString();
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        }

        return channel;
    }

    public static String getChannelAndPackage() {
        String channel = getChannel();
        // No separator is inserted: channel store and package com.a.b give storecom.a.b, and a
        // missing channel yields just the package name.
        return channel + AppUtils2.getPackageName();
    }
}
