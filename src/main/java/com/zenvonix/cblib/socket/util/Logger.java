/*
 * Gates android.util.Log output with one static level that all callers share. Each method writes
 * only when the configured level is at or below its own priority, and every message uses the fixed
 * tag CBSocket.
 */
package com.zenvonix.cblib.socket.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Logger {
    /**
     * Thresholds are android.util.Log priorities: DEBUG enables debug and up, INFO info and up,
     * ERROR only errors.
     */
    private static int level = Log.DEBUG;
    private static String tag;
    static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
    static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Takes an android.util.Log priority. Setting it to Log.INFO (4) suppresses debug, because
     * DEBUG is 3.
     */
    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    /**
     * content must not be null, because calling toString on it would throw NullPointerException
     * even when the message is then logged.
     */
    public static void debug(String desc, Object content) {
        if (level <= Log.DEBUG) {
            Log.d("CBSocket", desc + " " + content.toString());
        }
    }

    public static void info(String desc, Object content) {
        if (level <= Log.INFO) {
            Log.i("CBSocket", desc + " " + content.toString());
        }
    }

    /**
     * This is logged whenever the level is ERROR (6) or lower. Only a level above 6, such as
     * Log.ASSERT, turns it off.
     */
    public static void error(String from, String message) {
        if (level <= Log.ERROR) {
            Log.e("CBSocket", from + "\t" + message);
        }
    }

}
