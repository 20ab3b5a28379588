/*
 * Holds the application context, a device profile and a shared log tag in static fields, and
 * writes the profile values to the private "sdk" preferences. init must run first: getSession
 * throws until both the context and the profile are set, and later it returns the same tag each
 * time.
 */
package com.zenvonix.cblib.mirror.v20.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonix.cblib.mirror.v20.profile.UserProfile2;
import com.zenvonix.cblib.mirror.v20.tags.LogTag;

public class SdkConfig {

	private static Context appContext;
	private static UserProfile2 deviceInfo;
	private static LogTag session;
	
	public static Context getContext() {
		return appContext;
	}

	public static void init(Context context,int gender,String region,int age) {
		appContext = context;		
        deviceInfo = new UserProfile2("androidDevice",gender,region,age);
        // Both fields are set just above, so this call passes the check and creates the tag.
        session = getSession();
        //保存区域
        SharedPreferences pref = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("deviceId", "androidDevice");
        edit.putString("region", region);
        edit.putInt("gender",gender);
        edit.putInt("age",age);
		// commit writes the preferences synchronously, on the calling thread.
		edit.commit();
	}
	
	public static LogTag getSession() {
		// Any call before init throws a RuntimeException instead of returning a tag.
		if (appContext == null||deviceInfo==null) {
			throw new RuntimeException("please invoke CBSDK.init(app) on Application#onCreate()");
		}
		if (session == null) {
			session = new LogTag();
		}
		return session;
	}
}
