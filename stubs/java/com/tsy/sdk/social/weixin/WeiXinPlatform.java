// Stand-in for the tsy social SDK's WeChat handler com.tsy.sdk.social.weixin.WeiXinPlatform (not served by a
// registry), over the served WeChat opensdk. Sign-in sends SendAuth.Req; WXCallbackActivity turns the reply
// into user data (onUserInfo) or passes a failed reply to onResp.
package com.tsy.sdk.social.weixin;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.ShareConfig;
import com.tsy.sdk.social.SocialPlatform;

import java.util.Map;

public class WeiXinPlatform extends SocialPlatform implements IWXAPIEventHandler {
    private IWXAPI api;

    public WeiXinPlatform(PlatformType type) {
        super(type);
    }

    @Override
    public void init(Context context, ShareConfig.Platform config) {
        super.init(context, config);
        api = WXAPIFactory.createWXAPI(context, ShareConfig.WeiXin.appId, false);
        api.registerApp(ShareConfig.WeiXin.appId);
    }

    @Override
    public void authorize(Activity activity, com.tsy.sdk.social.b.a listener) {
        authListener = listener;
        if (!api.isWXAppInstalled()) {
            listener.a(type, "WeChat is not installed");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        if (!api.sendReq(req)) {
            listener.a(type, "WeChat sendReq failed");
        }
    }

    public IWXAPI getApi() {
        return api;
    }

    public WeiXinPlatform getHandler() {
        return this;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A granted sign-in reaches the app's WXEntryActivity; only refusals are reported here.
        if (resp instanceof SendAuth.Resp && authListener != null && resp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                authListener.a(type);
            } else {
                authListener.a(type, "WeChat sign-in failed: " + resp.errCode);
            }
        }
    }

    public void onUserInfo(BaseResp resp, Map<String, String> data) {
        if (authListener != null) {
            authListener.a(type, data);
        }
    }
}
