// Stand-in for the tsy social SDK's com.tsy.sdk.social.api.WeiXinApi (not served by a registry): the WeChat
// OAuth web calls. Sign-in is not rebuilt: each call reports failure on the main thread.
package com.tsy.sdk.social.api;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.social.listener.AccessCallback;

public class WeiXinApi {
    private static final String BASE_URL = "https://api.weixin.qq.com/sns/";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void requestAccessToken(String appId, String appSecret, String code, AccessCallback callback) {
        get(BASE_URL + "oauth2/access_token?appid=" + appId + "&secret=" + appSecret
                + "&code=" + code + "&grant_type=authorization_code", callback);
    }

    public static void requestUserInfo(String appId, String accessToken, AccessCallback callback) {
        get(BASE_URL + "userinfo?access_token=" + accessToken, callback);
    }

    private static void get(String url, final AccessCallback callback) {
        // Sign-in is not rebuilt: WeChat's OAuth host is never called, the request reports failure.
        deliverError(callback, "WeChat sign-in is not available: " + url.substring(0, url.indexOf('?')));
    }

    private static void deliverError(final AccessCallback callback, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }
}
