// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler (not in the served core 11.11.1).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
