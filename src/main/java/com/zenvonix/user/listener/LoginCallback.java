/*
 * Callbacks for a login starting, failing, succeeding with a user, continuing as guest, or being
 * aborted.
 */
package com.zenvonix.user.listener;

import com.zenvonix.cblib.common.model.user.LoginUser;

public interface LoginCallback {
    void onLoginStart();
    void onLoginFailed();
    void onLoginSuccess(LoginUser user);
    void onGuestLogin();
    void onLoginAborted();
}
