// Stand-in for the tsy social SDK's Weibo handler com.tsy.sdk.social.sina.SinaWbPlatform (not served by a
// registry). Sign-in and share are not available (base class); share replies go to the last share listener.
package com.tsy.sdk.social.sina;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.ShareConfig;
import com.tsy.sdk.social.SocialPlatform;

public class SinaWbPlatform extends SocialPlatform {
    private IWeiboShareAPI shareApi;

    public SinaWbPlatform(PlatformType type) {
        super(type);
    }

    @Override
    public void init(Context context, ShareConfig.Platform config) {
        super.init(context, config);
        shareApi = WeiboShareSDK.createWeiboAPI(context, ShareConfig.SinaWB.appKey);
    }

    public void handleIntent(Intent intent, IWeiboHandler.Response response) {
        shareApi.handleWeiboResponse(intent, response);
    }

    public void handleResponse(BaseResponse resp) {
        if (shareListener == null) {
            return;
        }
        switch (resp.errCode) {
            case 0:
                shareListener.a(type);
                break;
            case 1:
                shareListener.b(type);
                break;
            default:
                shareListener.a(type, resp.errMsg);
                break;
        }
    }
}
