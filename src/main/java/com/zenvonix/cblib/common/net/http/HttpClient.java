/*
 * Turns a url and an optional string map into RequestParams and wraps the caller's HttpCallback in
 * a ResultCallback, then hands both to HttpUtils. Every public method ends in one of two calls:
 * get sends a GET, post sends a form POST. fetch only forwards to get, while request and
 * requestJson only forward to post.
 */
package com.zenvonix.cblib.common.net.http;

import com.zenvonix.cblib.common.callback.Callbacks.ResultCallback;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.HttpUtils;
import com.zenvonix.cblib.common.net.request.RequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * Url-and-map front of HttpUtils: get/fetch send a GET, post/request/requestJson a form POST.
 */
public class HttpClient {

    public static void get(String url, HttpCallback<JSONObject> callback) {
        get(url, null, callback);
    }

    public static void get(String url, Map<String, String> params, HttpCallback<JSONObject> callback) {
        // The parameters are built first, then the callback is wrapped, and both go to HttpUtils
        // in a single call.
        HttpUtils.get(buildParams(url, params), wrap(callback));
    }

    public static void fetch(String url, Map<String, String> params, HttpCallback<JSONObject> callback) {
        get(url, params, callback);
    }

    public static void post(String url, Map<String, String> params, HttpCallback<JSONObject> callback) {
        HttpUtils.post(buildParams(url, params), wrap(callback));
    }

    public static void request(String url, HttpCallback<JSONObject> callback) {
        post(url, null, callback);
    }

    public static void request(String url, Map<String, String> params, HttpCallback<JSONObject> callback) {
        post(url, params, callback);
    }

    public static void requestJson(String url, Map<String, String> params, HttpCallback<JSONObject> callback) {
        post(url, params, callback);
    }

    /**
     * A null map gives a request with the url alone. Otherwise the entries are copied in the map's
     * own iteration order.
     */
    private static RequestParams buildParams(String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    /**
     * The isNetworkError flag is not passed on. Every error becomes an HttpError that carries the
     * throwable's message and cause. It goes through onFailure, so a subclass that overrides
     * onFailure sees it before onError.
     */
    private static ResultCallback<JSONObject> wrap(final HttpCallback<JSONObject> callback) {
        return new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isNetworkError) {
                if (callback != null) {
                    callback.onFailure(new HttpError(throwable));
                }
            }
        };
    }
}
