/*
 * Static helpers for the app layer. They convert between the stored login record, the User model
 * and JSON, read the current user through UserDatabase, and query package, display, resource and
 * manifest data. They also expose language, region and feature switches. getCurrentUser is the hub
 * for user queries: isLoggedIn, getCurrentUserId and getSkinType each re-read the database through
 * it, so each call reflects the stored record at that moment. Edition and locale flags delegate to
 * SettingsManager, while feature switches read booleans from PreferenceUtils' app config with a
 * default per key. getCountryGroups builds its map once and keeps it in a static field for the
 * rest of the process.
 */
package com.zenvonix.cblib.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.AppUtils;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.db.dao.UserDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 系统相关工具类
 */
@SuppressWarnings("unused")
public class AppUtil {

    public static Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * 获取当前登录的用户
     * @return
     */
    public static User getCurrentUser() {
        User currentUser = null;
        // The record comes from the UserDatabase instance for the app context. A null record makes
        // toUser return null, which is how isLoggedIn reports a logged-out state.
        LoginUser user = UserDatabase.getInstance(AppUtils2.getContext()).getUser();
        currentUser = toUser(user);
        return currentUser;
    }

    /**
     * 返回是否已登录
     * @return
     */
    public static boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /**
     * 获取当前用户ID
     * @return
     */
    public static int getCurrentUserId() {
        User u = getCurrentUser();
        // -1 is returned when no user is stored, so callers get an int either way and must check
        // for it before using the id.
        return u == null ? -1 : u.getUserID();
    }

    /**
     * 将登录用户转为用户
     * @param user
     * @return
     */
    public static User toUser(LoginUser user) {
        // Field-by-field copy in which a null input gives a null output. The login record's user
        // ID is narrowed with an int cast, and account and role are not set, so they are empty on
        // the result.
        User u = null;
        if (user != null) {
            u = new User();
            u.setUserID((int) user.getUserID());
            u.setName(user.getNickName());
            u.setGender(user.getGender());
            u.setLocation(user.getLocation());
            u.setAvatarUrl(user.getAvatarUrl());
            u.setToken(user.getToken());
            u.setPhone(user.getPhoneNumber());
            u.setAge(user.getAge());
            u.setDateOfBirth(user.getBirthDate());
            u.setEmail(user.getEmail());
            u.setDateOfBirth(user.getBirthDate());
            u.setRegionId(user.getRegionId());
            u.setRegionName(user.getRegionName());
            u.setSkin(user.getSkinType());
        }
        return u;
    }

    /**
     * 将用户转为登录用户
     * @param user
     * @return
     */
    public static LoginUser toLoginUser(User user) {
        // Reverse of toUser over the same fields. Account and role are not set, so they are lost
        // when a User parsed from JSON is stored as a LoginUser.
        LoginUser u = null;
        if (user != null) {
            u = new LoginUser();
            u.setUserID(user.getUserID());
            u.setNickName(user.getName());
            u.setGender(user.getGender());
            u.setLocation(user.getLocation());
            u.setAvatarUrl(user.getAvatarUrl());
            u.setToken(user.getToken());
            u.setPhoneNumber(user.getPhone());
            u.setAge(user.getAge());
            u.setEmail(user.getEmail());
            u.setBirthDate(user.getDateOfBirth());
            u.setRegionId(user.getRegionId());
            u.setRegionName(user.getRegionName());
            u.setSkinType(user.getSkin());
        }
        return u;
    }

    /**
     * 将Json键值对转为用户
     * @param json
     * @return
     */
    public static User parseUser(JSONObject json) {
        // Missing keys fall back to JSONObject's opt defaults: 0 for id, age and gender, and ""
        // for the text fields. Birth date and region are not read here, and the display name comes
        // from the "name" key.
        User u = null;
        if (json != null) {
            u = new User();
            u.setUserID(json.optInt("id"));
            u.setName(json.optString("name"));
            u.setAccount(json.optString("loginName"));
            u.setAvatarUrl(json.optString("avatarUrl"));
            u.setRoleEnname(json.optString("roleEnname"));
            u.setSkin(json.optString("skinQuality"));
            u.setAge(json.optInt("age"));
            u.setGender(json.optInt("gender"));
            u.setLocation(json.optString("location"));
            u.setPhone(json.optString("phone"));
            u.setToken(json.optString("token"));
            u.setEmail(json.optString("email"));
        }
        return u;
    }

    /**
     * 获取用户肤质
     * @return
     */
    public static String getSkinType() {
        User u = getCurrentUser();
        // Gives "neutral" when no user is logged in or when the stored skin equals "unknown"
        // ignoring case. A null skin passes through as null, because equalsIgnoreCase(null) is
        // false.
        String skinType = (u != null && !"unknown".equalsIgnoreCase(u.getSkin())) ? u.getSkin() : "neutral";
        return skinType;
    }

    /**
     * 获取版本名
     * @param context
     * @return 当前应用的版本名
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks only for basic package info. Any exception, including a missing package,
            // is printed and the result becomes the empty string.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * 判断是否安装微博
     * @return 是否安装微博
     */
    public static boolean isWeiboInstalled() {
        return isAppInstalled("com.sina.weibo");
    }

    /**
     * 判断微信是否可用
     * @return 微信是否可用
     */
    public static boolean isWeChatInstalled() {
        return isAppInstalled("com.tencent.mm");
    }

    /**
     * 判断QQ是否可用
     * @return QQ是否可用
     */
    public static boolean isQqInstalled() {
        // True if any of several fixed package names is installed; the || chain stops at the first
        // hit.
        return isAppInstalled("com.tencent.mobileqq") ||
                isAppInstalled("com.tencent.qqlite") ||
                isAppInstalled("com.tencent.qqlite") ||
                isAppInstalled("com.tencent.mobileqqi") ||
                isAppInstalled("com.tencent.tim") ;
    }

    /**
     * 获取屏幕宽度
     * @param context
     * @param ratio 比例，大于1时返回完整宽度
     * @return
     */
    @SuppressWarnings({ "deprecation", "unused" })
    public static int getScreenWidth(Context context,float ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A ratio above 1 returns the full width; otherwise the width is scaled and truncated. For
        // example, 1080 px at 0.5 gives 540, and at 0.333 gives 359 (from 359.64). A ratio of
        // exactly 1 also yields the full width through the multiply.
        int width=(ratio>1.0)?dm.widthPixels:(int) (dm.widthPixels * ratio);
        return width;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @param ratio 比例，大于1时返回完整高度
     * @return
     */
    @SuppressWarnings({ "deprecation", "unused" })
    public static int getScreenHeight(Context context, float ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Same rule as getScreenWidth, applied to heightPixels.
        int height=(ratio>1.0)?dm.heightPixels:(int) (dm.heightPixels * ratio);
        return height;
    }

    /**
     * 判断字符串是否为空
     * @param string
     *            字符串
     * @return boolean
     */
    public static boolean isEmpty(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断某个应用是否安装
     * @param pkgName
     *            包名
     * @return
     */
    public static boolean isAppInstalled(String pkgName) {
        return AppUtils.isInstallApp(pkgName);
    }

    /**
     * 二进制转16进制
     * @param bString 二进制字符串
     * @return 16进制字符串
     */
    public static String binaryStringToHex(String bString)
    {
        // Input must be a non-empty string of binary digits whose length is a multiple of 8, or
        // null is returned. Each group of 4 bits becomes one lowercase hex digit, so leading zeros
        // are kept: "00001010" gives nibbles 0000 and 1010, which gives "0a". A non-digit
        // character throws NumberFormatException.
        if(bString==null || bString.equals("") || bString.length() % 8 != 0)
            return null;
        StringBuilder hex = new StringBuilder();
        int nibble = 0;
        for (int i = 0; i < bString.length(); i += 4)
        {
            nibble = 0;
            for (int j = 0; j < 4; j++)
            {
                // Bit j of the group carries the weight 2^(3-j), so j = 0 is the high bit: "1010"
                // is 8 + 0 + 2 + 0 = 10.
                nibble += Integer.parseInt(bString.substring(i + j, i + j + 1)) << (4 - j - 1);
            }
            hex.append(Integer.toHexString(nibble));
        }
        return hex.toString();
    }


    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bout =new ByteArrayOutputStream();
        int b;
        // Reads one byte at a time until read returns -1. inStream is left open, so closing it
        // stays with the caller.
        while ((b = inStream.read()) != -1){
            bout.write(b);
        }
        byte[] bytes = bout.toByteArray();
        bout.close();
        return bytes;
    }


    /**
     * 获取数组资源id
     * @param context
     * @param name
     * @return
     */
    public static int getArrayResId(Context context,String name){
        return getResourceId(context,"array",name);
    }

    /**
     * 获取资源id
     * @param context
     * @param type
     * @param name
     * @return
     */
    public static int getResourceId(Context context, String type, String name){
        // Returns 0 for a missing context, type or name, or an empty package name. Valid resource
        // IDs are positive, so callers test resId > 0.
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)){
            return 0;
        }
        int intId = 0;
        String packageName = context.getPackageName();
        if(TextUtils.isEmpty(packageName)){
            return 0;
        }
        /* 首先尝试通过R类反射加载 */
        try{
            // The first attempt reads a public static field named exactly name from the generated
            // nested R class (packageName + ".R$" + type). Any Throwable, such as a missing class
            // or field, is swallowed and leaves intId at 0.
            Class c = Class.forName(packageName+ ".R$"+type);
            if (c != null) {
                Field field = c.getField(name);
                if (field != null) {
                    field.setAccessible(true);
                    intId = (Integer) field.get(null);
                } else {
                    c.getField(name.toLowerCase(Locale.CHINA));
                }
            }
        }catch (Throwable t){
            intId = 0;
        }
        // Falls back to Resources.getIdentifier, which looks the name up at runtime and returns 0
        // when it is absent.
        if(intId<=0){
            /* 再通过资源名称查找 */
            intId= context.getResources().getIdentifier(name, type, packageName);
        }

        // The last attempt lower-cases the name in the default locale, so "Country_Group_A" is
        // tried as "country_group_a".
        if (intId<=0){
            /* 转小写再尝试一次 */
            intId= context.getResources().getIdentifier(name.toLowerCase(), type, packageName);
        }

        // A failure is only printed to stderr; 0 is still returned.
        if (intId <= 0) {
            System.err.println("failed to parse "+type+" resource \"" + name
                    + "\"");
        }
        return intId;
    }

    /**
     * Filled on the first call to getCountryGroups and reused afterwards; the LinkedHashMap keeps
     * the letters in A-to-Z order.
     */
    static LinkedHashMap<Character, ArrayList<String[]>> countryGroupCache = null;

    /**
     * 获取按首字母分组的国家/地区列表
     * @return
     */
    public static HashMap<Character, ArrayList<String[]>> getCountryGroups() {
        // Built once. For each letter A–Z it looks up a string-array resource named country_group_
        // plus the lower-case letter (for example country_group_b) and splits each entry on commas
        // into a String[]. Letters without a resource or with an empty array get no key, so the
        // map can hold fewer than 26 groups.
        if (countryGroupCache == null) {
            countryGroupCache = new LinkedHashMap<Character, ArrayList<String[]>>();
            for(char ch='A';ch<='Z';ch++){
                String resName = "country_group_" + Character.toLowerCase(ch);
                int resId = getArrayResId(AppUtils2.getContext(), resName);
                if (resId > 0) {
                    String countries[] = AppUtils2.getStringArray(resId);
                    String fields[] = null;
                    ArrayList<String[]> group = null;
                    for (String country : countries) {
                        fields = country.split(",");
                        if (group == null) {
                            group = new ArrayList<String[]>();
                        }
                        group.add(fields);
                    }
                    if (group != null) {
                        countryGroupCache.put(ch, group);
                    }
                }
            }
        }
        // Returns the cached instance itself, so any change a caller makes to the map persists for
        // later calls.
        return countryGroupCache;
    }

    private static double[] cachedValues = null;

    /**
     * 将多个int数组先后连接成一个
     *
     * @param first
     * @param rest
     * @return
     */
    public static int[] concatArrays(int[] first, int[]... rest) {
        // The total length is summed first so the result is allocated only once. Arrays.copyOf
        // copies first and pads with zeros, then each rest array is placed after the previous one.
        // For example, {1,2} with {3} and {4,5} gives {1,2,3,4,5}. A null array anywhere throws
        // NullPointerException.
        int totalLength = first.length;
        for (int[] array : rest) {
            totalLength += array.length;
        }
        int[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (int[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * 获取本地语言标志
     *
     * @return
     */
    public static String getLocaleLanguageTag() {
        // Maps the JVM default locale's language to a fixed tag: "zh" gives "zh-CN", "ja" gives
        // "ja-JP" and anything else gives "en-US". Regional variants of Chinese therefore also
        // report zh-CN.
        String tag = "en-US";
        String language = java.util.Locale.getDefault().getLanguage();

        if ("zh".equals(language)) {
            tag = "zh-CN";
        } else if ("ja".equals(language)) {
            tag = "ja-JP";
        }
        return tag;
    }

/**
     * 获取缓存的token
     *
     * @return
     */
    public static String getCachedToken()
    {
        // Returns whatever SettingsManager holds; no check is made here on whether the token is
        // present.
        String svrToken= SettingsManager.getInstance().getToken();
        return svrToken;
    }


    /**
     * 获取行为数据收集开关是否开启
     *
     * @return
     */
    public static boolean isBehaviorCollectionEnabled()
    {
        return SettingsManager.getInstance().isBehaviorCollectionEnabled();
    }
    
    /**
     * 获取商品推荐开关是否开启
     *
     * @return
     */
    public static boolean isProductRecommendEnabled()
    {
        return SettingsManager.getInstance().isProductRecommendEnabled();
    }


    /**
     * 序列化列表
     * @param objects
     * @return
     * @throws IOException
     */
    public static String serializeList(List objects) throws IOException {
        // Java-serializes the whole list and Base64-encodes the bytes with DEFAULT flags, which
        // insert line breaks. Each element must be Serializable, or writeObject throws
        // NotSerializableException.
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(objects);
        String strSerialObj = new String(Base64.encode(serialObj.toByteArray(), Base64.DEFAULT));
        objStream.close();
        return strSerialObj;
    }

    /**
     * 反序列化列表
     * @param str
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public static List deserializeList(String str) throws IOException, ClassNotFoundException {
        // Inverse of serializeList: it decodes Base64 with DEFAULT flags and reads one object cast
        // to a raw List. A non-list object throws ClassCastException, and a null str throws
        // NullPointerException.
        byte[] strSerialObj = str.getBytes();
        ByteArrayInputStream serialObj = new ByteArrayInputStream(Base64.decode(strSerialObj,Base64.DEFAULT));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        List list= (List) objStream.readObject();
        objStream.close();
        return list;
    }


	/**
	 * Null becomes the empty string, and longer names keep their first 30 UTF-16 chars, so a
	 * 35-char name loses its last 5.
	 */
	public static String truncateName(String name) {
		if (name != null) {
			if (name.length() > 30) {
				name = name.substring(0, 30);
			}
		} else {
			name = "";
		}
		return name;
	}
	
	public static String getMetaData(String keyName) {
		// Reads one string from the application's manifest meta-data. The literal text "Null" is
		// returned only when the package lookup throws NameNotFoundException; a key missing from
		// the bundle yields Bundle.getString's null.
		PackageManager manager = AppUtils2.getContext().getPackageManager();
		String platformName = "Null";
		ApplicationInfo info;
		try {
			info = manager.getApplicationInfo(AppUtils2.getContext().getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;  
			platformName = meta.getString(keyName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return platformName;
	}

    /**
     * isChinese and isChineseLanguage give the same answer from SettingsManager. It can differ
     * from isChineseLocale, which reads the JVM default locale instead.
     */
    public static boolean isChinese() {
        return SettingsManager.getInstance().isChinese();
    }

    public static boolean isChineseLanguage() {
        return SettingsManager.getInstance().isChinese();
    }

    public static boolean isJapanese() {
        return SettingsManager.getInstance().isJapanese();
    }

    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isJapaneseLocale() {
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Region flags compare SettingsManager's region with exact upper-case codes, so a null or
     * lower-case region gives false.
     */
    public static boolean isChinaRegion() {
        return "CN".equals(SettingsManager.getInstance().getRegion());
    }

    public static boolean isJapanRegion() {
        return "JP".equals(SettingsManager.getInstance().getRegion());
    }

    /** Chinese edition: extra skin type, plan texts in zh, records without date. */
    public static boolean isChineseEdition() {
        return isChinese();
    }

    /** Japanese edition: plan texts in ja, the second settings page. */
    public static boolean isJapaneseEdition() {
        return isJapanese();
    }

    /**
     * Each feature switch reads one boolean from the app config preferences with its own default
     * when the key is unset. For example, feature_enabled defaults to true and
     * market_entry_enabled to false.
     */
    public static boolean isFeatureEnabled() {
        return PreferenceUtils.getAppConfig().getBoolean("feature_enabled", true);
    }

    public static boolean isPartTestEnabled() {
        return PreferenceUtils.getAppConfig().getBoolean("part_test_enabled", true);
    }

    public static boolean isMarketEntryEnabled() {
        return PreferenceUtils.getAppConfig().getBoolean("market_entry_enabled", false);
    }

    public static boolean isMarketEntryHidden() {
        return PreferenceUtils.getAppConfig().getBoolean("market_entry_hidden", true);
    }

    public static boolean isPromotionEnabled() {
        return PreferenceUtils.getAppConfig().getBoolean("promotion_enabled", false);
    }

    /**
     * Derived flags: the short countdown follows the China region setting, and the alternate style
     * follows the Chinese language setting.
     */
    public static boolean isShortCountdown() {
        return isChinaRegion();
    }

    public static boolean isAlternateStyle() {
        return isChinese();
    }

    public static boolean useLocaleCountryName() {
        return isChinese() || isJapanese();
    }

    public static boolean useCropLibrary() {
        return PreferenceUtils.getAppConfig().getBoolean("use_crop_library", true);
    }
}
