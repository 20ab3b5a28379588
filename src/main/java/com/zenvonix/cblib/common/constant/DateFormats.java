/*
 * Holds shared date and time patterns in the device's default locale, a debug switch, and the path
 * of a parameter file in the cache directory.
 */
package com.zenvonix.cblib.common.constant;

import com.zenvonix.cblib.common.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

    public static boolean debugEnabled = false;

    /**
     * The patterns cover month-day, month-day with Chinese unit characters, full dates, date-times
     * with seconds and 24-hour hour-minute.
     */
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("MM月dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Built once at class load by appending the file name to FileUtils.getCacheDir(), with no
     * separator added here.
     */
    public static final String parameterFilePath =  FileUtils.getCacheDir() + "SDK_parameter_Set_json";
}
