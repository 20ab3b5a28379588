// Stand-in for the tsy social SDK's com.tsy.sdk.social.api.WeiXinApi (not served by a registry): the WeChat
// OAuth web calls, answered on the main thread as a map of the reply's fields.
package com.tsy.sdk.social.api;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.social.listener.AccessCallback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WeiXinApi {
    private static final String BASE_URL = "https://api.weixin.qq.com/sns/";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void requestAccessToken(String appId, String appSecret, String code, AccessCallback callback) {
        get(BASE_URL + "oauth2/access_token?appid=" + appId + "&secret=" + appSecret
                + "&code=" + code + "&grant_type=authorization_code", callback);
    }

    public static void requestUserInfo(String appId, String accessToken, AccessCallback callback) {
        get(BASE_URL + "userinfo?access_token=" + accessToken, callback);
    }

    private static void get(String url, final AccessCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("errcode") != 0) {
                        deliverError(callback, body);
                        return;
                    }
                    final Map<String, String> data = new HashMap<String, String>();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        data.put(key, json.optString(key));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(data);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, body);
                }
            }
        });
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
