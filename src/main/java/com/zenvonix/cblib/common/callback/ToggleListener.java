/*
 * Notifications fired when something is shown or when it is hidden.
 */
package com.zenvonix.cblib.common.callback;

public interface ToggleListener {
    void onShow();
    void onHide();
}
