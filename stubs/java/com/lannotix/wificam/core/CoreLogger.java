// Stand-in for the Wi-Fi camera SDK's core logger (vendor native library, not available).
package com.lannotix.wificam.core;

import android.util.Log;

public class CoreLogger {
	public static void log(String tag, String message) {
		Log.d("WificamCore", tag + ": " + message);
	}
}
