/*
 * Reads an array of numeric tuning values from a bundled JSON asset and caches it in a static
 * field, so the asset is read at most once after a successful parse. Also builds a one-line
 * description of the device from Build fields, for logging.
 */
package com.zenvonix.cblib.mirror.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {
	/**
	 * Shared by parseParameters and loadParameters. It stays null until a parse succeeds.
	 */
	private static double[] parameters = null;
	/**
	 * 解析json中的SDKparameter_Set数组
	 */
	public static double[] parseParameters(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray array = jsonObject.optJSONArray("SDKparameter_Set");
			// optJSONArray returns null when the key is missing or is not an array. length() then
			// throws, the exception is caught, and the method returns whatever the cache held
			// before.
			parameters = new double[array.length()];
			for (int i = 0; i < array.length(); i++) {
				// optDouble yields NaN for entries that are not numeric.
				parameters[i] = array.optDouble(i);
			}
		} catch (Exception e) {
			Log.e("AppUtil", e.toString());
		} 
		return parameters;
	}
	
	public static double[] loadParameters(Context context){
		// Once the cache is filled, context is ignored and the cached array is returned.
		if(parameters == null){
            if(context == null){
                return null;
            }
			String paramPath = "config/SDKparameter_Set.json";
			String jsonStr = FileUtils.readAssetText(context, paramPath);
			// readAssetText returns an empty string on failure. The cache then stays null, so a
			// later call tries the asset again.
			if(!TextUtils.isEmpty(jsonStr)){
				parseParameters(jsonStr);
			}
		}
		return parameters;
	}
	
	public static String getDeviceInfo(){
		String d = "Product: " + android.os.Build.PRODUCT;
		// SUPPORTED_ABIS exists only from API 21, so on older devices the CPU part is left out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d += ", CPU_ABI: " + Arrays.toString(Build.SUPPORTED_ABIS);
        }
        d += ", TAGS: " + android.os.Build.TAGS;
        d += ", VERSION_CODES.BASE: 1";
        d += ", MODEL: " + android.os.Build.MODEL;
        d += ", SDK: " + android.os.Build.VERSION.SDK_INT;
        d += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
        d += ", DEVICE: " + android.os.Build.DEVICE;
        d += ", DISPLAY: " + android.os.Build.DISPLAY;
        d += ", BRAND: " + android.os.Build.BRAND;
        d += ", BOARD: " + android.os.Build.BOARD;
        d += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
        d += ", ID: " + android.os.Build.ID;
        d += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
        d += ", USER: " + android.os.Build.USER;
        return d;
	}
}
