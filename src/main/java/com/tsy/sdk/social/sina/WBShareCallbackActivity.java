/*
 * Receives Weibo share results and hands them to the shared Sina platform object. On creation and
 * on each new intent, it looks up the SINA_WB platform from PlatformManager, initializes it with
 * the SINA_WB config and passes the intent to handleIntent with this activity as the response
 * handler. The platform then calls onResponse, which forwards the response and closes the screen.
 */
package com.tsy.sdk.social.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tsy.sdk.social.PlatformManager;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.ShareConfig;

/**
 * 微博新浪分享回调页面
 */
public class WBShareCallbackActivity extends Activity implements IWeiboHandler.Response {

    protected SinaWbPlatform sinaPlatform = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sinaPlatform = (SinaWbPlatform) PlatformManager.getInstance(getApplicationContext()).getPlatform(PlatformType.SINA_WB);
        sinaPlatform.init(getApplicationContext(), ShareConfig.getConfig(PlatformType.SINA_WB));
        // Only onCreate guards against a null intent, since onNewIntent always receives the intent
        // that triggered it.
        if (getIntent() != null) {
            dispatchIntent(getIntent());
        }
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The lookup and init are repeated here so that a reused activity instance dispatches the
        // new intent through a freshly initialized platform.
        sinaPlatform = (SinaWbPlatform) PlatformManager.getInstance(getApplicationContext()).getPlatform(PlatformType.SINA_WB);
        sinaPlatform.init(getApplicationContext(), ShareConfig.getConfig(PlatformType.SINA_WB));
        dispatchIntent(intent);
    }

    protected void dispatchIntent(Intent intent) {
        sinaPlatform.handleIntent(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        sinaPlatform.handleResponse(baseResponse);
        // The activity is closed right after forwarding, so each launch handles exactly one
        // response.
        finish();
    }
}
