package com.zenvonix.msm.callback;

/**
 * Picker result: onCancel carries no details, while onPicked carries a numeric code and the picked text.
 */
public interface ProductLoadCallback {
    void onCancel();
    void onPicked(int code, String value);
}
