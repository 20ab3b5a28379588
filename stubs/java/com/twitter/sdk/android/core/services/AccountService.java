// Stand-in for Twitter Kit's com.twitter.sdk.android.core.services.AccountService (not served by a registry).
// The Twitter API is not reached from this build, so the call reports failure.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
        callback.failure(new TwitterException("Twitter account service is not available"));
    }
}
