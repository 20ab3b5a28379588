// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest (not in the served core 11.11.1).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
