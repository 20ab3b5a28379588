/*
 * Level-filtered logging that sends each accepted message both to logcat and to an hourly text
 * file under logDir. Each level method checks the configured level, writes to logcat and then
 * calls writeLog, which names the file from the current hour and appends through FileUtils under a
 * lock. setLogDir should run before the first message, because logDir starts out null.
 */
package com.zenvonix.cblib.common.utils;

import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtils {

    private static String logTag = "ZenvoNix";
    private static String logDir = null;
    /**
     * A message passes when this value is at or below its own level. With the Android constants,
     * setting Log.WARN keeps warn and error but drops debug and info.
     */
    private static int logLevel = Log.DEBUG;//设置日志记录级别
    static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static void setLogDir(String dir) {
        if (logLevel <= Log.DEBUG) {
            Log.d(logTag, "setLogFileDir:" + dir);
        }
        logDir = dir;
    }

    public static void setLogLevel(int logLevel) {
        LogUtils.logLevel = logLevel;
    }

    public static void debug(String tag, String info) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, info);
            writeLog("" + tag, info);
        }
    }

    public static void info(String tag, String info) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, info);
            writeLog("" + tag, info);
        }
    }

    public static void warn(String tag, String info) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, info);
            writeLog("" + tag, info);
        }
    }

    public static void logThrowable(String tag, Throwable throwable) {
        if (throwable != null) {
            logError(tag, throwable.toString());
        }
    }

    public static void logError(String tag, String error) {
        // Null messages are dropped, so nothing is written for them.
        if (error != null && logLevel <= Log.ERROR) {
            Log.e(tag, error);
            writeLog("" + tag, error);
        }
    }

    public static void writeLog(String tag, String info) {
        // Timestamp, tag and message are joined with no separator, and the directory is prefixed
        // directly, so it must end in a slash. A null logDir makes the path start with the text
        // null. File names follow the yyyy-MM-dd HH pattern plus .log, giving one file per hour.
        appendToFile(getTimestamp() + "" + tag + "" + info, logDir + getLogFileName(), true);
    }

    public static void appendToFile(String text, String pathName, boolean appendData) {
        // Locking on the Log class serializes every call to this method, so lines from concurrent
        // callers do not interleave in the file.
        synchronized (Log.class) {
            try {
                FileUtils.writeString(text + "\r\n", pathName, appendData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static String getLogFileName() {
        // SimpleDateFormat keeps internal state and is not thread-safe, so each shared formatter
        // is used only inside its own lock.
        synchronized (hourFormat) {
            return hourFormat.format(new Date(System.currentTimeMillis())) + ".log";
        }
    }

    private static String getTimestamp() {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(new Date(System.currentTimeMillis()));
        }
    }

    public static void logException(Exception ex) {
        logError(logTag, ex.toString());
    }

    public static void error(String error) {
        logError(logTag, error);
    }

    public static void info(String info) {
        info(logTag, info);
    }
}
