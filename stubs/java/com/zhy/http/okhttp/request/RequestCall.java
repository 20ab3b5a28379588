// Stand-in for the okhttputils library (not served by a registry): only the members this app calls.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one request on OkHttp's dispatcher. The response is parsed on that thread; onResponse and
 * onError are posted to the main thread.
 */
public class RequestCall {
    private final Request request;
    /**
     * This is always 0 in this stub, unlike okhttputils, where every callback receives the id set
     * on the request builder.
     */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, this stub calls neither onBefore nor onAfter around the request, only
     * onError or onResponse.
     */
    public void execute(final Callback callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(delivery, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailResult(delivery, call,
                                new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, id);
                    sendSuccessResult(delivery, result, callback);
                } catch (Exception e) {
                    sendFailResult(delivery, call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFailResult(Handler delivery, final Call call, final Exception e, final Callback callback) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(Handler delivery, final Object result, final Callback callback) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }
}
