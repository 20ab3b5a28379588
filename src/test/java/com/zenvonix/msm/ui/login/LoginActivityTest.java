package com.zenvonix.msm.ui.login;

import static com.zenvonix.msm.ui.login.PhoneNumLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvonix.backend.BackendServer;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        UserDatabase.getInstance(RuntimeEnvironment.getApplication()).clear();
        backend = TestHost.startBackend();
    }

    @After
    public void tearDown() {
        UserDatabase.getInstance(RuntimeEnvironment.getApplication()).clear();
        backend.stop();
    }

    /** J3, Facebook: the button hands sign-in to the served Facebook SDK's login screen. */
    @Test
    public void facebookButtonStartsFacebookSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, PhoneNumLoginActivityTest.startFromWelcome()).setup().get();
        login.findViewById(R.id.btn_facebook_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
    }

    /**
     * J3, WeChat: the code WXEntryActivity receives is traded for WeChat's user (WeChat's host
     * answered by the backend stand-in), bound through LoginControl (login/bind), and a new user
     * goes on to SetGenderAgeActivity.
     */
    @Test
    public void weChatCodeIsBoundThroughLoginControl() throws Exception {
        final HttpUrl local = HttpUrl.get(backend.getBaseUrl());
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
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c0de42";
        entry.onResp(resp);

        Intent next = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(entry).getNextStartedActivity();
            }
        });
        assertEquals(SetGenderAgeActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = backend.rows("users").get(1).getAsJsonObject();
        assertEquals("wx-c0de42", user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("token").getAsString());
        assertEquals("3", user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("type").getAsString());
        assertNotNull(AppUtil.getCurrentUser());
        assertEquals(user.get("id").getAsInt(), AppUtil.getCurrentUser().getUserID());
    }
}
