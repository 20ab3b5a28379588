/*
 * Looks up display names for test data dimensions from a table that stays empty until
 * setDimensionNames supplies it, and identifies blackhead sections.
 */
package com.zenvonix.cblib.common.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

public class TestDataUtils {
    private static SparseArray<String> dimensionNames = new SparseArray<>(20);

    public static boolean isBlackHeadSection(DataSectionMode section) {
        boolean blackHead = false;
        switch (section.getSectionType()) {
            case GroupDimensionBlackHead:
                blackHead = true;
                break;
            default:
                break;
        }
        return blackHead;
    }

    public static String getDimensionName(GroupDataDimension dimension) {
        int key = dimension.getValue();
        String valueStr = dimensionNames.get(key);
        // A missing or empty entry is logged and returned as an empty string. The stored text null
        // is also turned into an empty string.
        if (TextUtils.isEmpty(valueStr)) {
            LogUtils.logError("TestDataUtils", "convertDimensionStr null ,check mDimensionData");
            valueStr = "";
        }
        return "null".equalsIgnoreCase(valueStr) ? "" : valueStr;
    }

    public static void setDimensionNames(SparseArray<String> dimNames) {
        // Stores the given array itself, replacing the whole table rather than merging entries.
        TestDataUtils.dimensionNames = dimNames;
    }
}
