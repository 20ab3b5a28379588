/*
 * Converts between flat string maps and org.json objects.
 */
package com.zenvonix.cblib.common.utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static HashMap<String, String> jsonToMap(JSONObject jsonObj) {
        Iterator iter = jsonObj.keys();
        HashMap<String, String> params = new HashMap<String, String>();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // optString turns each top-level value into text, so numbers become their decimal form
            // and nested objects or arrays become their JSON text. Nested keys are not descended
            // into.
            params.put(key, jsonObj.optString(key));
        }
        return params;
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        // Each map entry becomes a string member of the returned object.
        return new JSONObject(map);
    }
}
