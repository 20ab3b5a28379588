/*
 * Receives WeChat callbacks for both the WEI_XIN and WEI_XIN_CIRCLE platforms. On creation or a
 * new intent, it initializes both platforms from their configs and lets the WEI_XIN platform's API
 * parse the intent, which calls back into onReq or onResp here. onResp first treats the response
 * as a login result: it casts it to SendAuth.Resp, exchanges its code for a token, fetches the
 * user info and passes the stored response and data to the WEI_XIN handler. Separately, it hands
 * every non-null response to the circle handler. Both callbacks finish the activity after
 * dispatching.
 */
package com.tsy.sdk.social.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tsy.sdk.social.PlatformManager;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.ShareConfig;
import com.tsy.sdk.social.api.WeiXinApi;
import com.tsy.sdk.social.listener.AccessCallback;

import java.util.Map;

/**
 * Description: 微信分享回调页面
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    protected WeiXinPlatform wxPlatform = null;
    protected WeiXinPlatform wxCirclePlatform = null;
    /**
     * Keeps the latest response from onResp so that the user-info callback can pass it along to
     * onUserInfo.
     */
    BaseResp resp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logMessage("WXCallbackActivity", "onCreate");
        PlatformManager platformManager = com.tsy.sdk.social.PlatformManager.getInstance(getApplicationContext());
        wxPlatform = (WeiXinPlatform) platformManager.getPlatform(PlatformType.WEI_XIN);
        wxPlatform.init(getApplicationContext(), ShareConfig.getConfig(PlatformType.WEI_XIN));
        wxCirclePlatform = (WeiXinPlatform) platformManager.getPlatform(PlatformType.WEI_XIN_CIRCLE);
        wxCirclePlatform.init(getApplicationContext(), ShareConfig.getConfig(PlatformType.WEI_XIN_CIRCLE));

        //交给回调接口分发事件
        wxPlatform.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logMessage("WXCallbackActivity", "onNewIntent");
        PlatformManager platformManager = com.tsy.sdk.social.PlatformManager.getInstance(getApplicationContext());
        wxPlatform = (WeiXinPlatform) platformManager.getPlatform(PlatformType.WEI_XIN);
        // Unlike onCreate, this path initializes both platforms with the activity itself as the
        // context instead of the application context.
        wxPlatform.init(this, ShareConfig.getConfig(PlatformType.WEI_XIN));
        wxCirclePlatform = (WeiXinPlatform) platformManager.getPlatform(PlatformType.WEI_XIN_CIRCLE);
        wxCirclePlatform.init(this, ShareConfig.getConfig(PlatformType.WEI_XIN_CIRCLE));

        //交给回调接口分发事件
        wxPlatform.getApi().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        logMessage("WXCallbackActivity", "onResp:" + resp);
        this.resp = resp;
        if (wxPlatform != null && resp != null) {
            try {
                // Any response that is not a SendAuth.Resp makes this cast throw; the catch only
                // logs it, and processing continues to the circle block.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String code = authResp.code;
                // The app id and secret come from the static ShareConfig.WeiXin fields, not from
                // the response.
                getAccessToken(ShareConfig.WeiXin.appId, ShareConfig.WeiXin.appSecret, code);
            } catch (Exception e) {
                Log.e("WXCallbackActivity", "onResp: " + e.toString());
            }
        }
        // This block runs independently of the first one, so an auth response reaches both the
        // token exchange and the circle handler.
        if (wxCirclePlatform != null && resp != null) {
            try {
                wxCirclePlatform.getHandler().onResp(resp);
            } catch (Exception e) {
                Log.e("WXCallbackActivity", "onResp: " + e.toString());
            }
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        logMessage("WXCallbackActivity", "onReq:" + req);
        if (wxPlatform != null) {
            wxPlatform.getHandler().onReq(req);
        }
        finish();
    }

    /**
     * 获取凭证
     */
    private void getAccessToken(String appId, String appSecret, String code) {
        logMessage("WXCallbackActivity", "getAccess,appId:" + appId + ",code:" + code);
        WeiXinApi.requestAccessToken(appId, appSecret, code,
                new AccessCallback() {
                    @Override
                    public void onComplete(Map<String, String> data) {
                        logMessage("WXCallbackActivity", "getAccess onComplete");
                        String appId = ShareConfig.WeiXin.appId;
                        // A missing key in the returned map yields null, which is still passed on
                        // to getUserInfo.
                        String accessToken = data.get("access_token");
                        String openid = data.get("openid");
                        getUserInfo(appId, accessToken, openid);
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the error is only logged, and no handler is told that the
                        // login did not complete.
                        Log.e("WXCallbackActivity", "onError: getAccessToken msg:" + msg);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String appId, String accessToken, final String openid) {
        logMessage("WXCallbackActivity", "getUserInfo,appId:" + appId + ",openid:" + openid);
        WeiXinApi.requestUserInfo(appId, accessToken,
            new AccessCallback() {
                @Override
                public void onComplete(Map<String, String> data) {
                    logMessage("WXCallbackActivity", "getUserInfo onComplete,data:" + data);
                    // This overwrites any access_token entry with the openid, so anything reading
                    // access_token from this map gets the openid.
                    data.put("access_token", openid);//openid作为access_token字段
                    // This reads the field set in onResp, not a value captured when the request
                    // started.
                    wxPlatform.getHandler().onUserInfo(resp,data);
                }

                @Override
                public void onError(String msg) {
                    // As with the token request, a failure here is only logged, and onUserInfo is
                    // never called.
                    Log.e("WXCallbackActivity", "getUserInfo onError: getUserInfo:" + msg);
                }
            });
    }

    // 调试日志已关闭
    private void logMessage(String tag, String msgBody) {
    }
}
