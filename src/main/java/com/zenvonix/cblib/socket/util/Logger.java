package com.zenvonix.cblib.socket.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Logger {
    /**
     * Thresholds match android.util.Log priorities: 3 enables debug and up, 4 info and up, 6 only
     * errors.
     */
    private static int level = 3;
    private static String tag;
    static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
    static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    /**
     * content must be non-null while this level is enabled, because its toString is called
     * directly.
     */
    public static void debug(String desc, Object content) {
        if (level <= 3) {
            Log.d("CBSocket", desc + " " + content.toString());
        }
    }

    public static void info(String desc, Object content) {
        if (level <= 4) {
            Log.i("CBSocket", desc + " " + content.toString());
        }
    }

    public static void error(String from, String message) {
        if (level <= 6) {
            Log.e("CBSocket", from + "\t" + message);
        }
    }

}
