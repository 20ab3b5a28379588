package com.zenvonix.cblib.common.net.http;

import com.zenvonix.cblib.common.net.HttpError;

/**
 * Result of one HttpClient call. HttpClient reports a failure through onFailure, which hands it
 * on to onError unless overridden.
 */
public abstract class HttpCallback<T> {
    public abstract void onSuccess(T result);

    public void onFailure(HttpError error) {
        onError(error);
    }

    public void onError(HttpError error) {
    }
}
