// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (not in the served core 11.11.1):
// the result code and message of a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
