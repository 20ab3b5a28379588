package com.mo.share.sdk.plat;

/**
 * Status codes of twitter4j.TwitterException that TwitterPlatform tells apart: -1 when the request
 * never got a reply, 403 when Twitter refuses the tweet (e.g. a duplicate).
 */
public enum TwitterStatusCode {
    UNABLE_NETWORK_TO_CONNECT(-1),
    FORBIDDEN(403);

    private final int code;

    TwitterStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
