// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI (not in the served core 11.11.1).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.mo.share.sdk.wechat.WeiboAuthListener;
import com.sina.weibo.sdk.auth.AuthInfo;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);
}
