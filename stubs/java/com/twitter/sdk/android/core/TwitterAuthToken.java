// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthToken (not served by a registry): an OAuth token pair.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
