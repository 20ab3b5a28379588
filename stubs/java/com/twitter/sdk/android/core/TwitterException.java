// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterException (not served by a registry).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
