package com.zenvonix.cblib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenvonix.cblib.common.model.User;

import java.util.Locale;

/**
 * App-wide settings: the language and region the app runs in, and the on/off switches, kept in
 * the "settings" preferences.
 */
public class SettingsManager {
    private static final String PREF_NAME = "settings";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_DISCOVER_ENABLED = "discover_enabled";
    private static final String KEY_CIRCLE_MIRROR = "circle_mirror";

    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return AppUtils2.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Language code of the app ("zh", "en", "ja"...): the one chosen in settings, else the system's. */
    public String getLanguage() {
        String language = getPrefs().getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /** Country code of the system locale ("CN", "JP", "US"...). */
    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /** Token of the signed-in user, or null. */
    public String getToken() {
        User user = AppUtils2.getUser();
        return user == null ? null : user.getToken();
    }

    /** Stores the language and applies it to the app's resources. */
    public void setLocale(Locale locale) {
        getPrefs().edit().putString(KEY_LANGUAGE, locale.getLanguage()).apply();
        Locale.setDefault(locale);
        Resources resources = AppUtils2.getContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Turns behaviour collection and product recommendation on or off. */
    public void setEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isBehaviorCollectionEnabled() {
        return getPrefs().getBoolean(KEY_ENABLED, false);
    }

    public boolean isProductRecommendEnabled() {
        return getPrefs().getBoolean(KEY_ENABLED, false);
    }

    public boolean isDiscoverEnabled() {
        return getPrefs().getBoolean(KEY_DISCOVER_ENABLED, true);
    }

    public boolean isCircleMirror() {
        return getPrefs().getBoolean(KEY_CIRCLE_MIRROR, false);
    }

    public boolean isCircleScreen() {
        return AppUtils2.getContext().getResources().getConfiguration().isScreenRound();
    }

    public boolean isChinese() {
        return "zh".equals(getLanguage());
    }

    public boolean isJapanese() {
        return "ja".equals(getLanguage());
    }

    public boolean isTaiwan() {
        return "TW".equals(getRegion());
    }

    public boolean isHongKong() {
        return "HK".equals(getRegion());
    }

    public boolean isMacau() {
        return "MO".equals(getRegion());
    }
}
