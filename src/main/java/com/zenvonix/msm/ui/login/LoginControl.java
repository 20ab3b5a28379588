/*
 * Sends a third-party account bind/login request and reports the outcome through a LoginCallback.
 * A LoginControl is built with the UserInfo from a third-party sign-in and a callback. bindThird
 * turns that info into RequestParams and hands them to sendLoginRequest. The asynchronous response
 * goes to handleLoginResult, which parses the user, stores it on the App instance and then calls
 * onSuccess. uploadClientId is independent of the login flow: it posts a push client id and marks
 * it registered in preferences when the server answers with status 200.
 */
package com.zenvonix.msm.ui.login;

import android.text.TextUtils;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.HttpUtils;
import com.zenvonix.cblib.common.net.request.RequestParams;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.ui.common.App;
import com.mo.share.sdk.userinfo.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginControl {
    private UserInfo thirdPartyInfo;
    private LoginCallback callback;
    /**
     * Receives the result of a bind/login. The user passed to onSuccess has already been stored
     * through App.getInstance().updateUser.
     */
    public interface LoginCallback{
        void onSuccess(User user);
        void onFailure();
    }

    public LoginControl(UserInfo thirdPartyInfo, LoginCallback callback){
        this.thirdPartyInfo = thirdPartyInfo;
        this.callback = callback;
    }

    /**
     * Needs thirdPartyInfo to be set. Without it, failure is reported at once (only if a callback
     * exists) and no request is sent. bindType is passed to the server as a decimal string.
     */
    public void bindThird(int bindType){
        LogUtils.info("LoginControl","bindThird = " + bindType);
        if(thirdPartyInfo == null){
            if(callback != null){
                callback.onFailure();
            }
            return;
        }
        // user.name is openId followed by nickname with no separator, and empty parts are skipped.
        // For example, openId "abc" and nickname "Lee" give "abcLee", and two empty values give
        // "".
        StringBuilder nameBuilder = new StringBuilder();
        String firstname = "";
        String lastname = "";
        if(!TextUtils.isEmpty(thirdPartyInfo.openId)){
            firstname = thirdPartyInfo.openId;
            nameBuilder.append(firstname);
        }
        if(!TextUtils.isEmpty(thirdPartyInfo.nickname)){
            lastname = thirdPartyInfo.nickname;
            nameBuilder.append(lastname);
        }

        RequestParams param = new RequestParams(ApiUrls.bindLoginUrl());
        // Appending "" turns a null token into the text "null" instead of passing null to put;
        // avatarUrl below is handled the same way.
        param.put("token",thirdPartyInfo.token+"");
        param.put("bindType",String.valueOf(bindType));
        param.put("user.gender",String.valueOf(thirdPartyInfo.sex));
        param.put("user.avatarUrl",thirdPartyInfo.avatarUrl+"");
        param.put("user.clientVersion","android");
        param.put("user.name",nameBuilder.toString());
        sendLoginRequest(param);
    }
    /**
     * Success needs a true "status" (optBoolean gives false when the key is missing) and a "user"
     * object that AppUtil.parseUser turns into a non-null User. A false status, a null user, or
     * any exception thrown while parsing or notifying is routed to handleError.
     */
    private void handleLoginResult(JSONObject response){
        try {
            LogUtils.debug("LoginControl","doLoginSuccess Result = " + response);
            if(!response.optBoolean("status")){
                handleError(new Exception("login status false!"));
                return;
            }
            User user = null;
            JSONObject userObject = response.optJSONObject("user");
            user = AppUtil.parseUser(userObject);
            if(user != null){
                // The global user is updated before onSuccess runs, so the callback already sees
                // the new user in App.
                App.getInstance().updateUser(user);
                if(callback != null){
                    callback.onSuccess(user);
                }
                LogUtils.info("LoginControl","user = " + user.toString());
            }else{
                handleError(new Exception("login status false!"));
            }
        } catch (Exception e) {
            LogUtils.logError("LoginControl","doLogin failed:" + e.toString());
            handleError(e);
        }
    }

    /**
     * Public so a caller can send its own prepared RequestParams through the same result handling.
     * A successful result is cast to JSONObject before parsing.
     */
    public void sendLoginRequest(RequestParams param){
        HttpUtils.post(param,new Callbacks.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLoginResult((JSONObject) result);
            }

            @Override
            public void onError(Throwable t, boolean paramBoolean) {
                LogUtils.logError("LoginControl", t.toString());
                handleError(t);
            }
        });
    }

    /**
     *  Uploads the push client id of this device to the server.
     */
    public void uploadClientId(String clientId ){
        boolean haveRegisterd =false;
        LogUtils.info("LoginControl","uploadClientId = " + haveRegisterd);
        Map<String,String> params = new HashMap<String,String>();
        params.put("clientId",clientId);
        params.put("osType","Android");
        // Only a numeric "status" of 200 in the response body marks the client id as registered. A
        // null response or an HTTP error is only logged and leaves the preference unchanged.
        HttpClient.post(ApiUrls.pushBindUrl(), params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.info("LoginControl","bind device success" + response);
                if(response != null){
                    if(response.optInt("status") == 200){
                        PreferenceUtils.markClientIdRegistered();
                    }
                }
            }
            @Override
            public void onError(HttpError error) {
                LogUtils.info("LoginControl","bind device error = " + error.getMessage());
            }
        });
    }

    private void handleError(Throwable t){
    }
}
