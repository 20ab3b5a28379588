/*
 * Sends messages to logcat and, when they pass the level filter, also appends them to a log file.
 * The file name is built from logDir plus the current hour. Every write passes through
 * appendToFile under one lock, and FileUtils.writeString does the actual append. setLogDir must be
 * called before logging, because logDir is joined directly in front of the file name.
 */
package com.zenvonix.cblib.mirror.common.utils;

import android.util.Log;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class LogUtils {
	private static String logDir = null;
	/**
	 * Lower values let more through. DEBUG (3) passes debug, info and error, while setting ERROR
	 * (6) keeps only error.
	 */
	private static int logLevel = Log.DEBUG;
	private static File logFile = null;
	/**
	 * SimpleDateFormat is not thread-safe, so formatHour and formatTimestamp each lock their own
	 * formatter.
	 */
	static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
	static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static void setLogDir(String path) {
		if(logLevel <= Log.DEBUG){
			Log.d("CBLogUtils", "setLogFileDir:"+path);
		}
		logDir = path;
	}
	
	public static void setLogLevel(int level){
		logLevel = level;
	}
	
	// log.d写文件
	public static void debug(String tag, String msg) {
		if(logLevel <= Log.DEBUG){
			Log.d(tag, msg);
			writeToFile("D/" + tag, msg);
		}
	}


	// log.i写文件
	public static void info(String tag, String msg) {
		if(logLevel <= Log.INFO){
			Log.i(tag, msg);
			writeToFile("I/" + tag, msg);
		}
	}

	// log.e写文件
	public static void logError(String tag,Throwable e) {
		if (e!=null) error(tag, e.toString());
	}

	// log.e写文件
	public static void error(String tag, String msg) {
		if(logLevel <= Log.ERROR){
			Log.e(tag, msg);
			writeToFile("E/" + tag, msg);
		}
	}

	public static void writeToFile(String level, String msg) {


		// Each line is timestamp, tab, level tag, two tabs, then the message. Nothing is inserted
		// between logDir and the hour, so logDir needs a trailing separator.
		appendToFile(formatTimestamp() + "\t" + level + "\t\t" + msg,logDir+formatHour()+".log", true);
	}

	public static void appendToFile(String text, String filePath, boolean append){
		// Locking on Log.class serializes file writes from all threads.
		synchronized(Log.class){
			if(logFile == null){
				logFile = new File(filePath);
			}else{
				// Past 200*1024*1024 = 209,715,200 bytes, writing moves to filePath with a random
				// suffix from 0 to 99 appended.
				if(logFile.exists() && logFile.length() > 200*1024*1024){
					logFile = new File(filePath+new Random().nextInt(100));
				}
			}
			FileUtils.writeString(text+"\r\n", logFile.getAbsolutePath(), append);
		}
	}
	
	private static String formatHour(){
		synchronized(hourFormat){
			return hourFormat.format(new Date(System.currentTimeMillis()));
		}
	}
	
	private static String formatTimestamp(){
		synchronized(timeFormat){
			return timeFormat.format(new Date(System.currentTimeMillis()));
		}
	}

}
