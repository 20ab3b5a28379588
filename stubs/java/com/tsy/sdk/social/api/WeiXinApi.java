// Stand-in for the tsy social SDK's com.tsy.sdk.social.api.WeiXinApi (not served by a registry): the WeChat
// OAuth web calls. Sign-in is not rebuilt: each call reports failure on the main thread.
package com.tsy.sdk.social.api;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.social.listener.AccessCallback;

public class WeiXinApi {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void requestAccessToken(String appId, String appSecret, String code, AccessCallback callback) {
        deliverError(callback, "WeChat sign-in is not available: oauth2/access_token");
    }

    public static void requestUserInfo(String appId, String accessToken, AccessCallback callback) {
        deliverError(callback, "WeChat sign-in is not available: userinfo");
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
