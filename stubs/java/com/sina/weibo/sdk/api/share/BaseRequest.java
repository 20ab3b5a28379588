// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.api.share.BaseRequest (not in the served core 11.11.1).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
