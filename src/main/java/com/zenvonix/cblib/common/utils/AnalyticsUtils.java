/*
 * Thin static wrappers that forward event, session and page tracking calls to the Umeng
 * MobclickAgent, adding an optional shared prefix to event ids.
 */
package com.zenvonix.cblib.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {
    public static String eventPrefix = "";

    /**
     * Joins prefix and id with an underscore: prefix home and id click send home_click, and with
     * the default empty prefix the id goes out as _click.
     */
    public static void onPrefixedEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventPrefix + "_" +eventId);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }
}
