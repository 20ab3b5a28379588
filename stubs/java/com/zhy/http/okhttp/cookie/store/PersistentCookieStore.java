// Stand-in for the okhttputils library (not served by a registry): only the members this app calls.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies per host in SharedPreferences, each in its Set-Cookie form, so they outlive the
 * process. Expired cookies are dropped when read.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";

    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        String host = url.host();
        List<Cookie> kept = load(url, false);
        Set<String> stored = new HashSet<>();
        for (Cookie old : kept) {
            boolean replaced = false;
            for (Cookie cookie : cookies) {
                if (cookie.name().equals(old.name()) && cookie.path().equals(old.path())) {
                    replaced = true;
                }
            }
            if (!replaced) {
                stored.add(old.toString());
            }
        }
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                stored.add(cookie.toString());
            }
        }
        prefs.edit().putStringSet(host, stored).apply();
    }

    /**
     * Unlike okhttputils, which keeps the cookies in memory and reads the preferences once when
     * the store is built, this stub reads SharedPreferences again on every call.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        return load(url, true);
    }

    private List<Cookie> load(HttpUrl url, boolean onlyMatching) {
        List<Cookie> result = new ArrayList<>();
        Set<String> stored = prefs.getStringSet(url.host(), null);
        if (stored == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (String value : stored) {
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null && cookie.expiresAt() > now && (!onlyMatching || cookie.matches(url))) {
                result.add(cookie);
            }
        }
        return result;
    }
}
