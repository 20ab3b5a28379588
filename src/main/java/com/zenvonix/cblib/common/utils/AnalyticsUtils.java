package com.zenvonix.cblib.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {
    public static String eventPrefix = "";

    public static void onPrefixedEvent(Context context, String eventId) {
        MobclickAgent.a(context, eventPrefix + "_" +eventId);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.a(context, eventId);
    }

    public static void onResume(Context context) {
        MobclickAgent.b(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.a(context);
    }

    public static void onPageStart(String page) {
        MobclickAgent.a(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.b(page);
    }
}
