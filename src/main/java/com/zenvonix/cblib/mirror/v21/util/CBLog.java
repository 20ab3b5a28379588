/*
 * Thin wrappers over android.util.Log; logDebug writes at info level under a fixed tag.
 */
package com.zenvonix.cblib.mirror.v21.util;

import android.util.Log;

public class CBLog {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String msg) {
        Log.i("CBMirrorLog", msg);
    }
}
