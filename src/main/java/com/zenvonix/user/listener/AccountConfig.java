/*
 * Callbacks for confirm, cancel and close actions, and for share success, failure and
 * cancellation.
 */
package com.zenvonix.user.listener;

public interface AccountConfig {
    void onConfirm();

    void onCancel();

    void onClose();

    void onShareSuccess();

    void onShareFailed();

    void onShareCancel();
}
