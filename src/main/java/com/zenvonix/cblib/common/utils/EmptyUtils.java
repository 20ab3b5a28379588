/*
 * Null and emptiness tests shared by the other utilities.
 */
package com.zenvonix.cblib.common.utils;

import android.text.TextUtils;

public class EmptyUtils {
    public EmptyUtils() {
    }

    public static boolean isEmptyString(String value) {
        // The literal text null in any letter case also counts as empty, so NULL returns true.
        return value == null || "null".equalsIgnoreCase(value) || value.length() == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static <T> boolean isEmptyValue(T obj) {
        boolean empty;
        if (obj == null) {
            empty = true;
        } else {
            // Any non-null object counts as empty when its toString result has length zero.
            empty = TextUtils.isEmpty(obj.toString());
        }
        return empty;
    }
}
