/*
 * Wraps the backend's account endpoints in asynchronous OkHttpUtils requests: requesting an SMS
 * code and logging in with it, mobile binding, device binding and third-party login. Each method
 * builds a URL from ApiUrls or UserUrls, sends one GET or POST, and receives the body as JSON
 * through JsonObjectCallback. It then turns the status field into a callback result. What counts
 * as success differs by endpoint: some read status as a boolean, others require the integer 200,
 * and loginByMessageCode passes the response on without checking it. requestMessageCode also
 * builds a cookie-persisting client and records the last code in messageCode.
 */
package com.zenvonix.user.controller;

import android.content.Context;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.user.utils.LoginUserParser;
import com.zenvonix.user.model.bean.UserProfile;
import com.zenvonix.user.url.UserUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class UserApi {
    /**
     * Holds the code from the latest successful requestMessageCode response; it stays null until
     * then.
     */
    String messageCode = null;
    OkHttpUtils okHttpUtils;


    public void requestMessageCode(Context context, final String areaCode, String mobile, final Callbacks.ResultCallback<String> callback) {
        // 使用持久化cookie方式
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(context.getApplicationContext()));
        // The client returned by initClient is kept in okHttpUtils; the requests in this class go
        // through the static OkHttpUtils.get and post builders.
        okHttpUtils = OkHttpUtils.initClient(new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build());

        // The area code and phone number go straight into the query string after a fixed
        // percent-encoded prefix; loginByMessageCode builds its URL the same way.
        String url = ApiUrls.apiBaseUrl + "regist/getMessageCode?areaCode=%252B" + areaCode + "&telephone=" + mobile;
        OkHttpUtils.get().url(url).build().execute(new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("LoginHttpController", e.getMessage());
                if (callback != null)
                    callback.onError(e, false);
            }

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;
                // optBoolean gives false when status is absent or cannot be read as a boolean, so
                // such a response is reported as an error.
                if (response.optBoolean("status")) {
                    // optString gives an empty string when messageCode is missing, so a true
                    // status with no code still reports success, with an empty string.
                    messageCode = response.optString("messageCode");
                    if (callback != null)
                        callback.onSuccess(messageCode);
                } else {
                    if (callback != null)
                        callback.onError(new Exception("response status false!"), false);
                }
            }
        });

    }

    public void loginByMessageCode(String areaCode, String mobile, String messageCode, final Callbacks.ResultCallback<JSONObject> callback) {
        String loginCodeUrl = ApiUrls.apiBaseUrl + "regist/loginByMessageCode?areaCode=%252B" + areaCode + "&telephone=" + mobile + "&messageCode=" + messageCode;
        // The response is handed over whatever its status, so the caller must check the JSON for
        // success itself.
        OkHttpUtils.get().url(loginCodeUrl).build().execute(new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("LoginHttpController", e.toString());
                // The callback is used here without a null check, so callers must pass one.
                callback.onError(e, false);
            }

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;
                if (callback != null)
                    callback.onSuccess(response);
            }
        });
    }

    public void requestBindMessageCode(String areaCode, String mobile, final Callbacks.ResultCallback<Boolean> callback) {
        OkHttpUtils.get().url(UserUrls.bindMessageCodeUrl())
                .addParams("areaCode", areaCode)
                .addParams("telephone", mobile)
                .build().execute(new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e, false);
            }

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;
                int status = response.optInt("status");
                // True only for an integer status of exactly 200. A missing status reads as 0, and
                // any other value, such as 409, gives false. The callback is called on both paths
                // without a null check.
                boolean mobileNotBound = 200 == status;
                callback.onSuccess(mobileNotBound);
            }
        });
    }

    public void bindMobile(final LoginUser user, String bindType, String areaCode, String mobile, String messageCode, final Callbacks.ProgressResultListener<LoginUser> callback) {
        OkHttpUtils.post().url(UserUrls.mobileBindUrl())
                .addParams("name", user.getNickName())
                .addParams("gender", String.valueOf(user.getGender()))
                .addParams("age", "" + user.getAge())
                .addParams("avatarUrl", user.getAvatarUrl())
                .addParams("token", user.getAccount())
                .addParams("type", bindType)
                .addParams("areaCode", areaCode)
                .addParams("telephone", mobile)
                .addParams("messageCode", messageCode)
                .build().execute(new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures are reported as progress -1, which keeps them apart from the
                // server status codes reported on the other path.
                callback.onProgress(-1);
            }

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;
                int status = response.optInt("status");
                if (200 == status) {
                    // The body of a 200 response is merged into the passed user by
                    // LoginUserParser.updateUser, and the result goes to onResult.
                    LoginUser newUser = LoginUserParser.updateUser(user, response.optJSONObject("body"));
                    callback.onResult(newUser);
                } else {
                    // Any other status, including 0 when the field is missing, goes to onProgress,
                    // so onProgress carries failure codes and not progress.
                    callback.onProgress(status);
                }


            }
        });
    }

    /**
     * 绑定设备
     */
    public void bindDevice(String userId, String deviceId, final Callbacks.ResultCallback<Boolean> callback) {
        OkHttpUtils.post().url(UserUrls.deviceBindUrl())
                .addParams("userId", userId)
                .addParams("deviceId", deviceId)
                .build().execute(new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e, false);
            }

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;
                int status = response.optInt("status");
                boolean success = status == 200;
                callback.onSuccess(success);
            }
        });
    }

    public void bindLogin(UserProfile userProfile, String type, final Callbacks.ResultCallback<User> callback) {
        // 先检查基本参数
        if (userProfile == null || type == null || userProfile.userID == null) {
            // A missing profile, type or userID ends the call after a log line, and the callback
            // is never invoked.
            LogUtils.logError("LoginHttpController", "null param");
            return;
        }
        // Null optional fields are replaced on the passed profile object itself, so afterwards the
        // caller sees gender "0" and an empty avatar and nickname.
        if (userProfile.gender == null)
            userProfile.gender = "0";
        if (userProfile.avatar == null)
            userProfile.avatar = "";
        if (userProfile.nickname == null)
            userProfile.nickname = "";
        String url = ApiUrls.bindLoginUrl();
        // Fields are posted under user.-prefixed names, and the client version is always the fixed
        // string android.
        OkHttpUtils.post().url(url)
                .addParams("token", "" + userProfile.userID)
                .addParams("bindType", type)
                .addParams("user.gender", userProfile.gender)
                .addParams("user.avatarUrl", userProfile.avatar)
                .addParams("user.clientVersion", "android")
                .addParams("user.name", userProfile.nickname)
                .build().execute(new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e, false);
            }

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;
                LogUtils.debug("LoginHttpController", "doLoginSuccess Result = " + response);
                //获取status字段
                boolean status = response.optBoolean("status");
                //status不为false走这里
                if (status) {
                    // 获取最新的user的数据
                    JSONObject jsonObject = response.optJSONObject("user");
                    //获取到的user不为空
                    User user = AppUtil.parseUser(jsonObject);
                    // A true status still fails when AppUtil.parseUser returns null; both failure
                    // paths use the same exception message.
                    if (user != null) {
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                        LogUtils.info("LoginHttpController", "user = " + user.toString());
                    } else {
                        //解析user数据错误
                        if (callback != null) {
                            callback.onError(new Exception("login status false!"), false);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Exception("login status false!"), false);
                    }
                }
            }
        });
    }


    public void loginThirdParty(String account, String type, final Callbacks.ResultCallback<LoginUser> callback) {
        OkHttpUtils.get().url(UserUrls.thirdPartyLoginUrl())
                .addParams("token", account)
                .addParams("type", type)
                .build().execute(new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e, false);
            }

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;
                int status = response.optInt("status");
                // Only status 200 can succeed. userHasBindMobile 1 gives the parsed user, while 0,
                // a missing flag or a missing body gives onSuccess(null). Any other flag value is
                // an error, and any non-200 status is an error that carries that status.
                if (status == 200) {

                    JSONObject body = response.optJSONObject("body");
                    if (body == null) {
                        callback.onSuccess(null);
                    } else {
                        // optInt returns 0 for a missing flag, so that case is handled the same as
                        // an explicit 0.
                        int userHasBindMobile = body.optInt("userHasBindMobile");
                        if (userHasBindMobile == 1) {
                            // A new LoginUser is filled from the body's user object.
                            final LoginUser user = LoginUserParser.updateUser(new LoginUser(), body.optJSONObject("user"));
                            callback.onSuccess(user);
                        } else if (userHasBindMobile == 0) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError(new Exception("unexpected userHasBindMobile value!"), false);
                        }
                    }


                } else {
                    callback.onError(new Exception("login status " + status), false);
                }
            }
        });
    }
}
