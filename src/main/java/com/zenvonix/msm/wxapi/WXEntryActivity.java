/*
 * Receives the WeChat OpenSDK's results for this app and turns them into either a login or a share
 * outcome. onCreate registers the app id and hands the launching intent to the SDK, and
 * onNewIntent does the same for later intents; the SDK then calls onResp. An authorization result
 * goes through a chain of callbacks: the code is exchanged for an access token, the token is used
 * to fetch the profile, the profile is parsed into a UserInfo, and LoginControl binds that
 * account. The last step routes to the main screen or to profile setup. A share result goes to
 * shareCallback and a toast, and then the activity finishes.
 */
package com.zenvonix.msm.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.HttpUtils;
import com.zenvonix.cblib.common.net.request.RequestParams;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.login.LoginControl;
import com.zenvonix.msm.ui.login.SetGenderAgeActivity;
import com.mo.share.sdk.userinfo.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private void log(String msg, String txt) {
    }

    String appId;
    String appSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("WXEntryActivity", "onCreate");

        appId = this.getString(R.string.wechat_appid);
        appSecret = getString(R.string.wechat_secret);

        // handleIntent needs wxApi, so it must come after createWXAPI; it passes this activity as
        // the handler for onReq and onResp.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log("WXEntryActivity", "onNewIntent");

        // setIntent keeps getIntent in step with the latest delivery before the SDK handles that
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp res) {
        log("WXEntryActivity", "onResp:" + res);
        // Type 1 responses are treated as authorization results, which is why the cast to
        // SendAuth.Resp is made only in this branch.
        if (res.getType() == 1) {
            switch (res.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 注意：此时获取的code是可执行的authorization code
                    requestAccessToken(((SendAuth.Resp) res).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Cancel, denial and every other error code share one path: the response is logged
                // and the activity closes, so no token request is made.
                default:
                    com.zenvonix.cblib.mirror.common.utils.LogUtils.error("WXEntryActivity", "onResp failed," + res);
                    finish();
                    break;
            }
        } else if (res.getType() == 2) {
            // Stays empty for unrecognised error codes, so the toast below shows an empty string
            // in that case.
            String txt = "";
            switch (res.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    txt = getString(R.string.share_succ);

                    // shareCallback is null-checked on every branch, so a share result with no
                    // registered callback still reaches the toast and finish below.
                    if (shareCallback != null) {
                        shareCallback.onComplete(0, null);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    txt = getString(R.string.share_cancel);

                    if (shareCallback != null) {
                        shareCallback.onCancel(0);
                    }
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    txt = getString(R.string.share_fail);

                    if (shareCallback != null) {
                        shareCallback.onError(0);
                    }
                    break;

                default:
                    com.zenvonix.cblib.mirror.common.utils.LogUtils.error("WXEntryActivity", "onResp failed," + res);
                    break;
            }
            // The result toast is shown only when AppUtil reports a logged-in user; the activity
            // finishes either way.
            if (AppUtil.isLoggedIn()) {
                AppUtils2.showToast(txt);
            }
            LogUtils.info("WXEntryActivity", "" + res.errStr);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        log("WXEntryActivity", "onReq:" + req);
        switch (req.getType()) {
            default:
                break;
        }
    }

    private UserInfo parseUserInfo(JSONObject jsonObject) {
        UserInfo userInfo = null;
        if (jsonObject != null) {
            userInfo = new UserInfo();
            // optInt and optString fall back to 0 and the empty string when a key is missing, so a
            // sparse response still gives a UserInfo instead of throwing.
            userInfo.sex = jsonObject.optInt("sex");
            userInfo.avatarUrl = jsonObject.optString("headimgurl");
            userInfo.nickname = jsonObject.optString("nickname");
            // The openid is stored in the token field of the UserInfo that bindThirdParty hands to
            // LoginControl.
            userInfo.token = jsonObject.optString("openid");// 该用户的唯一标识
        }
        return userInfo;
    }

    private void requestAccessToken(String code) {
        log("WXEntryActivity", "getAccessToken,,code:" + code);
        // Exchanges the one-time authorization code for an access token; the app id and secret
        // read in onCreate go directly into the query string.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + appId + "&secret=" + appSecret + "&code=" + code
                + "&grant_type=authorization_code";

        HttpClient.get(url, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Any non-null body moves on to the profile request; missing access_token or
                // openid fields arrive there as empty strings through optString.
                if (obj != null) {
                    LogUtils.info("WXEntryActivity", "openid = " + obj.optString("openid"));
                    requestUserInfo(obj.optString("access_token"),
                            obj.optString("openid"));
                } else {
                    AppUtils2.showToast(WXEntryActivity.this.getString(R.string.login_failed));
                    finish();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                AppUtils2.showToast(WXEntryActivity.this.getString(R.string.login_failed));
                finish();
            }
        });
    }

    private void requestUserInfo(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + access_token + "&openid=" + openid;
        HttpUtils.get(new RequestParams(url), new Callbacks.ResultCallback() {
            @Override
            public void onSuccess(Object r) {
                handleUserInfo((JSONObject) r);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                AppUtils2.showToast(WXEntryActivity.this.getString(R.string.login_failed));
                finish();
            }

            public void handleUserInfo(JSONObject responseInfo) {
                LogUtils.info("WXEntryActivity", "getUserInfo responseInfo = " + responseInfo);

                try {
                    // Only a non-empty profile is parsed and sent for binding; an empty one leads
                    // to no further action here.
                    if (!EmptyUtils.isEmptyValue(responseInfo)) {
                        UserInfo userInfo = WXEntryActivity.this.parseUserInfo(responseInfo);
                        // 3 is the bind type handed to LoginControl.bindThird.
                        WXEntryActivity.this.bindThirdParty(3, userInfo);
                    }
                } catch (Exception e) {
                    LogUtils.logError("getUserInfo", e.toString());
                    AppUtils2.showToast(WXEntryActivity.this.getString(R.string.login_failed));
                }
            }
        });
    }

    private void bindThirdParty(int type, UserInfo userInfo) {
        log("WXEntryActivity", "bindThird");

        LoginControl thirdPartControl = new LoginControl(userInfo, new LoginControl.LoginCallback() {
            @Override
            public void onSuccess(User responseInfo) {
                User user = responseInfo;
                // The user goes straight to the main screen only when the profile is complete:
                // skin type not -1, skin text neither the localized unknown label nor the literal
                // unknown, and age above 0. For example, skinType 2 with skin "unknown" and age 25
                // fails the text test and opens SetGenderAgeActivity. A null skin passes both text
                // tests, because equalsIgnoreCase(null) returns false.
                if(user.getSkinType() != -1 && !getString(R.string.edit_info_skin_unknown).equalsIgnoreCase(user.getSkin()) && !"unknown".equalsIgnoreCase(user.getSkin()) && user.getAge() > 0 ){
                    gotoMain();
                }else{
                    AppUtils2.startActivity(WXEntryActivity.this, SetGenderAgeActivity.class);
                }
            }

            @Override
            public void onFailure() {
                AppUtils2.showToast(WXEntryActivity.this.getString(R.string.login_failed));
            }
        });

        // The bind request starts only here; the callback above decides the routing once
        // LoginControl reports back.
        thirdPartControl.bindThird(type);
    }
}
