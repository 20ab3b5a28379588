// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (not in the served core 11.11.1).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
