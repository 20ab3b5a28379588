// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig (not served by a registry): the consumer key pair.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
