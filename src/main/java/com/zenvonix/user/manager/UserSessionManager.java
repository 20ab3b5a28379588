/*
 * Process-wide holder for login state: getInstance lazily creates one shared instance, which keeps
 * the account config, a social object and the LoginCallback that login screens read when a login
 * finishes. Whether someone is logged in is not stored here; it is read from UserDatabase on each
 * call. clear drops the config, the callback and the shared instance, so the next getInstance
 * returns a fresh, empty manager.
 */
package com.zenvonix.user.manager;

import android.content.Context;

import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.user.listener.AccountConfig;
import com.zenvonix.user.listener.LoginCallback;

public class UserSessionManager {
    private static UserSessionManager instance;
    private AccountConfig config;
    private com.tsy.sdk.social.d.a socialManager;
    private LoginCallback loginCallback;

    public static UserSessionManager getInstance() {
        if(instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    public boolean isLoggedIn(Context context) {
        LoginUser loginUser = getLoginUser(context);
        // Only checks that a stored user exists; no token or expiry is examined.
        return loginUser != null;
    }

    public LoginUser getLoginUser(Context context) {
        // Converts to the application context before handing it to UserDatabase; a null context is
        // passed on as null.
        if (context != null) context = context.getApplicationContext();
        return UserDatabase.getInstance(context).getUser();
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /** Set by the caller that opens the login screens; they report the outcome to it. */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setConfig(AccountConfig config) {
        this.config = config;
    }

    public void setSocialManager(com.tsy.sdk.social.d.a socialManager) {
        this.socialManager = socialManager;
    }

    public AccountConfig getConfig() {
        return config;
    }

    public com.tsy.sdk.social.d.a getSocialManager() {
        return socialManager;
    }

    public void clear() {
        config = null;
        loginCallback = null;
        // Code that kept a reference to the old object still sees it; only callers of getInstance
        // start over.
        instance = null;
    }
}
