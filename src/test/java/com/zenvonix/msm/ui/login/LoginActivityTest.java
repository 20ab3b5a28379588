package com.zenvonix.msm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.mo.share.sdk.userinfo.UserInfo;
import com.mo.share.sdk.wechat.FacebookPlatform;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvonix.msm.host.HttpsRoute;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase();

    /**
     * Facebook: the button hands sign-in to the served Facebook SDK's login screen; its answer (a token)
     * is traded for the Graph /me user (graph.facebook.com answered by the backend stand-in), bound through
     * LoginControl (login/bind), and the new user goes on to SetGenderAgeActivity.
     */
    @Test
    public void facebookSignInIsBoundThroughLoginControl() throws Exception {
        HttpsRoute.toBackend("graph.facebook.com", backend.server());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, TestHost.startFromWelcome()).setup().get();
        login.findViewById(R.id.btn_facebook_login).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", signIn.getComponent().getClassName());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, facebookAnswer(signIn, "fbtoken7"));

        assertEquals(SetGenderAgeActivity.class.getName(), TestHost.awaitStarted(login).getComponent().getClassName());
        JsonObject account = backend.server().rows("users").get(1).getAsJsonObject().getAsJsonArray("accounts").get(0).getAsJsonObject();
        assertEquals("fb-fbtoken7", account.get("token").getAsString());
        assertEquals("5", account.get("type").getAsString());
        assertEquals(backend.server().rows("users").get(1).getAsJsonObject().get("id").getAsInt(), AppUtil.getCurrentUser().getUserID());
        TestHost.await(() -> backend.server().rows("pushBindings").size() == 1);
    }

    /** Facebook gives the gender as a word: a male user is taken as male (1). */
    @Test
    public void facebookMaleUserIsTakenAsMale() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, TestHost.startFromWelcome()).setup().get();
        UserInfo user = new FacebookPlatform(login).parseUser(new JSONObject().put("id", "7").put("gender", "male"));
        assertEquals(1, user.sex);
    }

    /** What the Facebook SDK's login screen hands back when the user signs in: its request, granted with a token. */
    private static Intent facebookAnswer(Intent signIn, String token) throws Exception {
        Parcelable request = signIn.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-" + token,
                Arrays.asList("email"), null, AccessTokenSource.WEB_VIEW, null, null, null);
        Method granted = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        granted.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) granted.invoke(null, request, accessToken));
    }

    /**
     * WeChat: the button sends WeChat (installed) the served SDK's sign-in request; the code WeChat
     * answers to WXEntryActivity is traded for WeChat's user (WeChat's host answered by the backend
     * stand-in), bound through LoginControl (login/bind), and a new user goes on to SetGenderAgeActivity.
     */
    @Test
    public void weChatSignInIsBoundThroughLoginControl() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, TestHost.startFromWelcome()).setup().get();
        login.findViewById(R.id.btn_wechat_login).performClick();
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);

        routeWeChatHostToBackend();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(weChatGrant("c0de42"));

        assertEquals(SetGenderAgeActivity.class.getName(), TestHost.awaitStarted(entry).getComponent().getClassName());
        JsonObject user = backend.server().rows("users").get(1).getAsJsonObject();
        assertEquals("wx-c0de42", user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("token").getAsString());
        assertEquals("3", user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("type").getAsString());
        assertNotNull(AppUtil.getCurrentUser());
        assertEquals(user.get("id").getAsInt(), AppUtil.getCurrentUser().getUserID());
    }

    /** A returning WeChat user whose profile is complete (the seed's Mia, age and skin set) goes straight to main. */
    @Test
    public void returningWeChatUserWithProfileGoesToMain() throws Exception {
        routeWeChatHostToBackend();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(weChatGrant("openid-mia"));

        assertEquals(MainActivity.class.getName(), TestHost.awaitStarted(entry).getComponent().getClassName());
        assertEquals(1, backend.server().rows("users").size());
        assertEquals(1, AppUtil.getCurrentUser().getUserID());
    }

    /** What WeChat answers WXEntryActivity (through the served SDK's handler) when the user allows sign-in. */
    private static SendAuth.Resp weChatGrant(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        return resp;
    }

    /** WXEntryActivity calls WeChat's OAuth host through OkHttp: answer it from the backend stand-in. */
    private void routeWeChatHostToBackend() {
        final HttpUrl local = HttpUrl.get(backend.server().getBaseUrl());
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                HttpUrl url = chain.request().url();
                if (url.host().equals("api.weixin.qq.com")) {
                    url = url.newBuilder().scheme("http").host(local.host()).port(local.port()).build();
                }
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }
        }).build());
    }
}
