package com.zenvonix.msm.callback;

/**
 * onFailure carries no details, while onError carries a numeric code and a message.
 */
public interface ProductLoadCallback {
    void onFailure();
    void onError(int code, String msg);
}
