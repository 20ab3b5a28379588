/*
 * Shared base for login screens. It keeps the selected dial code and region, checks phone numbers
 * with libphonenumber, runs a one-second countdown and drives two login paths. In the SMS path,
 * sendVCMsg asks the server for a code and login submits it. In the social path, the platform
 * SDK's authorization result reaches ThirdPartyLoginListener, which asks the server for a matching
 * account. Both paths end in onLoginSuccess, which saves the user to the local database and then
 * notifies the session's LoginCallback; socialSdk is created in onCreate and is used by
 * onActivityResult and onDestroy.
 */
package com.zenvonix.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.user.R;
import com.zenvonix.user.controller.UserApi;
import com.zenvonix.user.listener.LoginCallback;
import com.zenvonix.user.manager.UserSessionManager;
import com.zenvonix.user.utils.LoginUserParser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.PlatformManager;
import com.tsy.sdk.social.ShareConfig;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 登录界面的抽象基类
 */
public abstract class UserLoginCommonActivity extends CommonActivity{
    /**
     * Dial code with no plus sign, defaulting to 86; it is replaced by initCountryRegion when the
     * country picker returns.
     */
    protected String countryCode = "86";
    /**
     * Starts as a region code, but after a pick it holds the picker's country_code_name extra as
     * given.
     */
    protected String countryRegion = "CN";
    /**
     * Request code for starting the country picker; onActivityResult treats only results with this
     * code as a country choice.
     */
    protected final int countryRequestCode = 100;
    /**
     * Remaining countdown seconds; -1 means idle, both at first and after a countdown runs out.
     */
    protected int countdownSeconds = -1;
    protected PlatformManager socialSdk;
    //记录验证码请求返回的结果
    String sendCodeResult = null;
    /**
     * Filled from the social user's login type as a string, then sent to the server and passed on
     * to the bind-phone screen.
     */
    String socialType = "";//标示3rd用户的类型

    /**
     * The timer is null whenever stopCountdown has run or no countdown was ever started.
     */
    Timer timer;
    TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSocialSdk();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results that carry data change the country, so a cancelled pick keeps the
        // previous values.
        if (requestCode==countryRequestCode && data!=null) {
            String countryCode = data.getStringExtra("country_code");
            String countryName = data.getStringExtra("country_code_name");
            initCountryRegion(countryCode,countryName);
        }
        // Every result, including the picker's, is also passed to the social SDK so that its
        // authorization flows can finish.
        socialSdk.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化国家和地区
     * @param countryCode   国家代码
     * @param countryRegion 国家地区名称
     */
    protected void initCountryRegion(String countryCode,String countryRegion) {
        this.countryCode = countryCode;
        this.countryRegion = countryRegion;
    }

    private void initSocialSdk(){
        // Registers the platform keys in the SDK's static config, then gets the manager bound to
        // the application context rather than to this activity.
        ShareConfig.setWeiXin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        ShareConfig.setQQ("YOUR_QQ_APP_ID");
        ShareConfig.setSinaWB("YOUR_SINA_APP_KEY");
        socialSdk = PlatformManager.getInstance(getApplicationContext());
    }

    /**
     * 验证手机号是否合法
     * @param phoneNumber 手机号
     * @param region      地区代码
     */
    protected boolean isValidPhoneNumber(String phoneNumber, String region) {
        boolean result = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance(); // 获得Instance对象
        try {
            // A number that cannot be parsed for the region is logged and yields false instead of
            // throwing, so callers only ever see true or false.
            PhoneNumber numberPro = phoneUtil.parse(phoneNumber, region);
            result = phoneUtil.isValidNumber(numberPro);
        } catch (NumberParseException e) {
            LogUtils.logError(tag, e.toString());
        }
        return result;
    }

    protected void startCountdown() {
        // Ticks come every 1000 ms, and the first one runs at once: the count reads 179 after the
        // first tick and 0 after 180 ticks, and the next tick sets it to -1 and cancels the timer,
        // about three minutes in all.
        countdownSeconds = 180;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the tick is posted to the UI thread,
                // where subclass overrides may touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCountdownTick();
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(timerTask,0,1000);
    }

    protected void onCountdownTick() {
        // The check comes before the decrement, so the tick that finds 0 ends the countdown and
        // resets it to the idle value.
        if (countdownSeconds <= 0) {
            countdownSeconds = -1;
            stopCountdown();
            return;
        }
        countdownSeconds--;
    }

    protected void stopCountdown() {
        if (timer != null) {
            // Nulling the timer after cancel makes a second stop, such as the one in onDestroy, do
            // nothing.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 向后台服务器发送验证码
     */
    public void sendVCMsg(String phoneNumber, String countryCode) {
        // The progress shown here is hidden in both callbacks; on success the raw server reply is
        // kept in sendCodeResult.
        showProgress();
        UserApi userApi = new UserApi();
        userApi.requestMessageCode(activity, countryCode, phoneNumber, new Callbacks.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                UserLoginCommonActivity.this.sendCodeResult = s;
                hideProgress();
                showToast(R.string.login_tips_sent);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {

                showToast(R.string.network_no_available);
                hideProgress();
            }
        });
    }

    public void login(String phoneNumber, String vcInput) {
        showProgress();

        LoginUser loginUser = new LoginUser();
        loginUser.setPhoneNumber(phoneNumber);
        UserApi userApi = new UserApi();
        // The reply is judged by its status flag: true with an unparseable user is shown as a
        // network error, and false is shown as a wrong verification code through showLoginError.
        userApi.loginByMessageCode(countryCode, phoneNumber, vcInput, new Callbacks.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jLoginUser) {
                hideProgress();
                if (jLoginUser.optBoolean("status")) {
                    LoginUser loginUser = LoginUserParser.parseUser(jLoginUser);
                    if (loginUser == null) {
                        showNetworkErrorToast();
                    } else {//保持到本地数据库
                        onLoginSuccess(loginUser);
                    }
                } else {
                    showLoginError(R.string.login_e_vc);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                showNetworkErrorToast();
                hideProgress();
            }
        });
    }

    /**
     * Saves the user locally first, then hands it to notifyLoginComplete; subclasses call super
     * and add their own closing step.
     */
    protected void onLoginSuccess(LoginUser loginUser) {
        UserDatabase.getInstance(this.activity).saveUser(loginUser);
        notifyLoginComplete(loginUser);
    }

    /**
     * Does nothing here; subclasses that own a visible form override it to show the message.
     */
    protected void showLoginError(int errorResId){

    }

    /**
     * The callback is optional, and the success toast is shown whether or not one is registered.
     */
    protected void notifyLoginComplete(LoginUser loginUser) {
        LoginCallback callback = UserSessionManager.getInstance().getLoginCallback();
        if (callback != null) {
            callback.onLoginSuccess(loginUser);
        }
        showToast(getString(R.string.login_success));
    }


    /**
     * Used when the server returns no account for the social identity: the unsaved social user and
     * its type go to the bind-phone screen.
     */
    private void startBindPhoneActivity(LoginUser loginUser){
        hideProgress();
        Bundle mBundle = new Bundle();
        mBundle.putString("socialType", socialType);
        mBundle.putSerializable("user", loginUser);
        Intent intent = new Intent(this.activity, LoginBindPnActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Server values overwrite the social profile field by field, except that an empty server
     * nickname keeps the one from the platform.
     */
    private void mergeUserInfo(LoginUser loginUser,LoginUser user){
        loginUser.setUserID(user.getUserID());
        loginUser.setLoginName(user.getLoginName());
        if(!EmptyUtils.isEmptyValue(user.getNickName())){loginUser.setNickName(user.getNickName());}
        loginUser.setPhoneNumber(user.getPhoneNumber());
        loginUser.setAvatarUrl(user.getAvatarUrl());
        loginUser.setGender(user.getGender());
        loginUser.setBirthDate(user.getBirthDate());
        loginUser.setLocation(user.getLocation());
        loginUser.setSkinType(user.getSkinType());
    }
    //用于第三方平台授权登陆回调
    public class ThirdPartyLoginListener implements com.tsy.sdk.social.b.a {

        @Override
        public void a(PlatformType platformType, Map<String, String> map) {
            LogUtils.debug(tag, "login onComplete ,platform_type:" + platformType);

            final UserApi userApi = new UserApi();
            // Builds the user from the fields the platform returned; its account is the key the
            // server looks up.
            final LoginUser loginUser = LoginUserParser.fromSocialLogin(platformType, map);
            socialType = loginUser.getLoginType()+"";
            String account = loginUser.getAccount();
            // With an empty account there is nothing to look up, so the flow stops after logging.
            if(TextUtils.isEmpty(account)){
                LogUtils.logError(tag,"null token, bind account cancel! ");
            }else{
                userApi.loginThirdParty(account, socialType, new Callbacks.ResultCallback<LoginUser>() {
                    @Override
                    public void onSuccess(LoginUser user) {
                        hideProgress();
                        // A null user means no existing account is linked; otherwise the server
                        // data is merged in and the normal success path runs.
                        if (user == null) {
                            startBindPhoneActivity(loginUser);
                        } else {
                            mergeUserInfo(loginUser,user);
                            onLoginSuccess(loginUser);
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        hideProgress();
                        showToast(R.string.network_no_available);

                        LogUtils.logError(tag, "login by thirdPart failed, server error! ," + e.getMessage());
                    }
                });
            }



        }

        @Override
        public void a(PlatformType platformType, String errorMsg) {
            // On authorization failure, progress is hidden and the generic network message is
            // shown.
            hideProgress();
            showToast(R.string.network_no_available);
            LogUtils.logError(tag, errorMsg);
        }

        @Override
        public void a(PlatformType platformType) {
            // On cancel, progress is only hidden and no message is shown.
            hideProgress();
            LogUtils.debug(tag, "login cancel ,platform_type:" + platformType);
        }
    }//end-class

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its timer no longer posts ticks after destruction, then releases
        // the SDK.
        stopCountdown();
        if (socialSdk != null) {
            socialSdk.onDestroy();
        }
    }
}
