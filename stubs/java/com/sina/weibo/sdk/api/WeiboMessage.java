// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.api.WeiboMessage (not in the served core 11.11.1):
// a single-object share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public MediaObject mediaObject;
}
