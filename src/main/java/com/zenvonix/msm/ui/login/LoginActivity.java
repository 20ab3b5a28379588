/*
 * Offers third-party and phone-number sign-in, then sends the signed-in user either to the gender
 * and age screen or to the main screen. Weibo, Facebook and Twitter logins go through
 * SharePlatform objects created in loadData. Their authorize results arrive in shareCallback,
 * which turns the data into a UserInfo and hands it to loginWithPlatform for a server bind through
 * LoginControl. WeChat login instead uses the base class's socialSdk with ThirdPartyLoginListener,
 * which binds through UserApi. Both success paths store the user in App and apply the same
 * profile-completeness check.
 */
package com.zenvonix.msm.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.widget.textView.ClickableSpanBuilder;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.user.controller.UserApi;
import com.zenvonix.user.model.bean.UserProfile;
import com.zenvonix.user.view.activity.UserLoginCommonActivity;
import com.mo.share.sdk.SharePlatform;
import com.mo.share.sdk.listener.ResultListener;
import com.mo.share.sdk.wechat.FacebookPlatform;
import com.mo.share.sdk.wechat.TwitterPlatform;
import com.mo.share.sdk.wechat.WeiboPlatform;
import com.mo.share.sdk.userinfo.UserInfo;
import com.tsy.sdk.social.PlatformType;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户登录主页面
 */
public class LoginActivity extends UserLoginCommonActivity implements Handler.Callback, android.view.View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * onClick and onActivityResult dereference these three fields without null checks, so loadData
     * must have run before any login button is tapped.
     */
    private SharePlatform weiboLogin;//微博登录
    private SharePlatform facebookLogin;//facebook登录
    private SharePlatform twitterLogin;//Twitter登录
    private TextView noAccountText;
    /**
     * Platform code of the last SharePlatform login started: 2 Weibo, 5 Facebook, 6 Twitter.
     * onActivityResult switches on it. The initial 0 matches no case, so results are ignored until
     * a button sets it.
     */
    private int loginPlatform = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        initView();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
        // 初始化第三方社交平台
        weiboLogin = new WeiboPlatform(LoginActivity.this, getString(R.string.weibo_appid));
        facebookLogin = new FacebookPlatform(LoginActivity.this);
        twitterLogin = new TwitterPlatform(LoginActivity.this, getString(R.string.twitter_key), getString(R.string.twitter_secret));
    }

    /**
     * 登录成功后跳转到主页面
     */
    private void startAfterLoginTask() {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back on the main screen cannot
        // return to login. NO_ANIMATION and the zero transition below suppress the switch
        // animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Its callback handles nothing and returns false. The handler serves only as the timer for the
     * delayed WeChat authorization posted in onClick.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    /**
     * 初始化组件
     */
    public void initView() {
        Button wechatBtn = (Button) findViewById(R.id.btn_wechat_login);
        wechatBtn.setOnClickListener(this);

        Button fbBtn = (Button) findViewById(R.id.btn_facebook_login);
        fbBtn.setOnClickListener(this);

        Button weiboBtn = (Button) findViewById(R.id.btn_blog_login);
        weiboBtn.setOnClickListener(this);
        weiboBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils2.startActivity(LoginActivity.this, PhoneNumLoginActivity.class);
                return true;
            }
        });

        Button twitterBtn = (Button) findViewById(R.id.btn_twitter_login);
        twitterBtn.setOnClickListener(this);

        Button phoneNumBtn = (Button) findViewById(R.id.btn_phone_login);
        phoneNumBtn.setOnClickListener(this);

        noAccountText = (TextView) findViewById(R.id.tv_no_account);
        noAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.startActivity(LoginActivity.this, PhoneNumLoginActivity.class);
                if (AppUtil.isChinaRegion()) {
                    AnalyticsUtils.onEvent(activity, "sign_china_telephone");
                } else {
                    AnalyticsUtils.onEvent(activity, "sign_foreign_telephone");
                }

            }
        });
        noAccountText.setText(R.string.login_phone_tips);
        // Each of these three strings is compiled as a pattern and made into a clickable link
        // inside the tip text wherever it occurs.
        String[] array = new String[]{"\u624b\u673a\u53f7\u7801", "phone number", "\u624b\u6a5f\u865f\u78bc"};
        for (String text : array) {
            linkifyPhoneText(text);
        }
        // The test screen opens only while DateFormats.debugEnabled is true. Returning false
        // leaves the long press unconsumed, so the click listener above still fires when the
        // finger lifts.
        noAccountText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DateFormats.debugEnabled) {
                    AppUtils2.startActivity(activity, TestActivity.class);
                }
                return false;
            }
        });

        // Net effect of the calls below: the WeChat and Facebook buttons are shown, Weibo and
        // Twitter are hidden, and the phone button keeps its layout visibility.
        fbBtn.setVisibility(View.GONE);
        weiboBtn.setVisibility(View.GONE);
        wechatBtn.setVisibility(View.GONE);
        twitterBtn.setVisibility(View.GONE);
        wechatBtn.setVisibility(View.VISIBLE);
        fbBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.info(TAG, "WEIXIN");
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Progress is shown for every button. The WeChat-not-installed and phone branches hide it
        // again, while the other branches leave it up until a login callback hides it.
        showProgress();
        switch (v.getId()) {
            case R.id.btn_wechat_login:
                AnalyticsUtils.onPrefixedEvent(activity, "login_sign_wechat_click");
                // When WeChat is missing, the branch shows a toast, hides progress and returns
                // before any authorization or delayed repeat is scheduled.
                if (!AppUtil.isWeChatInstalled()) {
                    this.showToast(R.string.login_e_no_install_wechat);
                    hideProgress();
                    return;
                }
                showProgress();
                socialSdk.doOauthVerify(activity, PlatformType.WEI_XIN, new ThirdPartyLoginListener());

                // 8秒后再次发起微信授权
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The repeat is skipped once the activity is finishing, for example after
                        // a successful login has already called finish.
                        if (!isFinishing()) {
                            socialSdk.doOauthVerify(activity, PlatformType.WEI_XIN, new ThirdPartyLoginListener());
                        }
                    }
                }, 8000);

                break;
            case R.id.btn_blog_login:
                // loginPlatform is set before authorize so that a result coming back through
                // onActivityResult is forwarded to the matching platform.
                loginPlatform = 2;
                weiboLogin.authorize(shareCallback);
                AnalyticsUtils.onEvent(activity, "sign_weibo");
                break;
            case R.id.btn_twitter_login:
                loginPlatform = 6;
                twitterLogin.authorize(shareCallback);
                AnalyticsUtils.onEvent(activity, "sign_TW");
                break;
            case R.id.btn_facebook_login:
                loginPlatform = 5;
                facebookLogin.authorize(shareCallback);
                AnalyticsUtils.onEvent(activity, "sign_FB");
                break;
            case R.id.btn_phone_login:
                hideProgress();
                AppUtils2.startActivity(LoginActivity.this, PhoneNumLoginActivity.class);
                break;
        }
    }

    ResultListener shareCallback = new ResultListener() {
        @Override
        public void onComplete(int platform_type, Object data) {
            UserInfo userInfo;
            switch (platform_type) {
                case 3:
                    LogUtils.info(TAG, "WechatLogin:" + data);
                    if (data != null) {
                        UserInfo wechatUserInfo = (UserInfo) data;
                        loginWithPlatform(3, wechatUserInfo);
                    }
                    break;
                case 2:
                    LogUtils.info(TAG, "WeiboLogin:" + data);
                    if (data != null && data instanceof JSONObject) {
                        JSONObject weiboJsonObj = (JSONObject) data;
                        userInfo = weiboLogin.parseUser(weiboJsonObj);
                        loginWithPlatform(2, userInfo);
                    }
                    break;
                case 5:
                    LogUtils.info(TAG, "FacebookLogin:" + data);
                    if (data != null && data instanceof JSONObject) {
                        JSONObject fbJsonObj = (JSONObject) data;
                        userInfo = facebookLogin.parseUser(fbJsonObj);
                        loginWithPlatform(5, userInfo);
                    }
                    break;
                case 6:
                    if (data != null) {
                        UserInfo twitterUserInfo = (UserInfo) data;
                        LogUtils.info(TAG, "TwitterLogin:" + data.toString());
                        loginWithPlatform(6, twitterUserInfo);
                    }
                    break;
            }
        }

        @Override
        public void onError(int platform_type) {
            LogUtils.logError(TAG, "loginCallback onError,platform:" + platform_type);
            hideProgress();
        }

        @Override
        public void onCancel(int platform_type) {
            hideProgress();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("UserLoginActivity onActivityResult", requestCode + "," + resultCode);
        // Only the platform whose authorize call last set loginPlatform receives the activity
        // result; code 3 only logs.
        switch (loginPlatform) {
            case 3:
                LogUtils.debug(TAG, "weixin onActivityResult ");
                break;
            case 2:
                weiboLogin.onActivityResult(requestCode, resultCode, data);
                break;
            case 5:
                facebookLogin.onActivityResult(requestCode, resultCode, data);
                break;
            case 6:
                twitterLogin.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void loginWithPlatform(int platform, UserInfo userInfo) {
        // This LoginControl carries the third-party UserInfo and the callback. bindThird below
        // starts the server bind with the platform code.
        LoginControl loginController = new LoginControl(userInfo, new LoginControl.LoginCallback() {
            @Override
            public void onSuccess(User user) {
                dismissProgress();
                //保存当前登录用户
                App.getInstance().updateUser(user);

                // A second LoginControl with no user info and no callback is used only to send the
                // cached client id after sign-in.
                LoginControl loginController = new LoginControl(null, null);
                //上传client id
                loginController.uploadClientId(ServiceLocator.getCacheManager().getClientId());

                // The profile counts as incomplete when the skin type is -1, the skin equals the
                // localized unknown label or "unknown" ignoring case, or the age is zero or less.
                // Example: skin type 2, skin "Fair" and age 0 goes to SetGenderAgeActivity; the
                // same skin with age 25 goes to MainActivity.
                if (user.getSkinType() == -1 ||
                        getString(R.string.edit_info_skin_unknown).equalsIgnoreCase(user.getSkin()) ||
                        "unknown".equalsIgnoreCase(user.getSkin()) || user.getAge() <= 0) {
                    //进入设置性别和年龄界面
                    AppUtils2.startActivityAndFinish(activity, SetGenderAgeActivity.class);
                } else {
                    //进入主页面
                    startAfterLoginTask();
                }

                finish();
            }

            @Override
            public void onFailure() {
                //登录服务器失败
                dismissProgress();
                AppUtils2.showToast(getString(R.string.login_failed));
            }
        });

        loginController.bindThird(platform);
    }

    private void dismissProgress() {
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AnalyticsUtils session tracking pairs this call with the onPause call below.
        AnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    /**
     * Receives the WeChat authorization outcome from socialSdk through three overloads of a: a
     * user map on success, error text on failure and only the platform on cancel.
     */
    public class ThirdPartyLoginListener implements com.tsy.sdk.social.b.a {

        @Override
        public void a(PlatformType platformType, Map<String, String> mapUserInfo) {
            LogUtils.debug(TAG, "login onComplete ,platform_type:" + platformType);
            UserApi userApi = new UserApi();
            com.zenvonix.user.model.bean.UserProfile userProfile = new com.zenvonix.user.model.bean.UserProfile();
            // Keys missing from the map leave the matching UserProfile field null. The profile is
            // then bound under platform code "3".
            userProfile.userID = mapUserInfo.get("openid");
            userProfile.gender = mapUserInfo.get("sex");
            userProfile.avatar = mapUserInfo.get("headimgurl");
            userProfile.nickname = mapUserInfo.get("nickname");
            userApi.bindLogin(userProfile, String.valueOf(3), new Callbacks.ResultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    hideProgress();
                    //保存当前登录用户
                    App.getInstance().updateUser(user);

                    // This uses the same completeness rule as loginWithPlatform: skin type -1, an
                    // unknown skin, or an age of zero or less sends the user to
                    // SetGenderAgeActivity.
                    if (user.getSkinType() == -1 ||
                            getString(R.string.edit_info_skin_unknown).equalsIgnoreCase(user.getSkin()) ||
                            "unknown".equalsIgnoreCase(user.getSkin()) || user.getAge() <= 0) {
                        //进入设置性别和年龄界面
                        AppUtils2.startActivityAndFinish(activity, SetGenderAgeActivity.class);
                    } else {
                        //进入主页面
                        startAfterLoginTask();
                    }
                }

                @Override
                public void onError(Throwable error, boolean isOnDisk) {
                    hideProgress();
                    showToast(R.string.network_no_available);
                    LogUtils.logError(TAG, "login by thirdPart failed, server error! ," + error.getMessage());
                }
            });

        }

        @Override
        public void a(PlatformType platformType, String error) {
            // Authorization errors reuse the same no-network toast and log the supplied text.
            hideProgress();
            showToast(R.string.network_no_available);
            LogUtils.logError(TAG, error);
        }

        @Override
        public void a(PlatformType platformType) {
            hideProgress();
            LogUtils.debug(TAG, "login cancel ,platform_type:" + platformType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This only logs the back key; delegating to super keeps the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.info(TAG, "onKeyDown = ");
        }

        return super.onKeyDown(keyCode, event);
    }

    private void linkifyPhoneText(String targetString) {
        new ClickableSpanBuilder()
                .addSpan(Pattern.compile(targetString), ContextCompat.getColor(activity, R.color.title_color), new ClickableSpanBuilder.SpanClickListener() {
                    @Override
                    public void onSpanClick(String clickString) {
                        AppUtils2.startActivity(LoginActivity.this, PhoneNumLoginActivity.class);
                        if (AppUtil.isChinaRegion()) {
                            AnalyticsUtils.onEvent(activity, "sign_china_telephone");
                        } else {
                            AnalyticsUtils.onEvent(activity, "sign_foreign_telephone");
                        }
                    }
                }).applyTo(noAccountText);
    }
}
