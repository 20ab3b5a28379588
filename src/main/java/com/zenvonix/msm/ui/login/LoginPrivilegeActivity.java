/*
 * Displays platform terms and privacy text from a bundled HTML asset in a WebView that is built in
 * code and added to the rl_container layout. Devices in the Japan region get a separate terms
 * file.
 */
package com.zenvonix.msm.ui.login;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * 平台条约、隐私使用权利
 */
public class LoginPrivilegeActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_privilege);
        initWebView();
        initData();
    }

    /**
     * 初始化数据
      */
    private void initData() {

    }

    //初始化WebView
    private void initWebView() {
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.rl_container);
        // The WebView is created with the activity context and no attributes rather than inflated,
        // so it appears only once it is added to the container.
        webView = new WebView(activity, null);
        parent.addView(webView);

        if (AppUtil.isJapanRegion()) {
            //加载日本条约
            webView.loadUrl("file:///android_asset/login/TermsOfUseJP.html");
        } else {
            webView.loadUrl("file:///android_asset/login/cb_login_desc.html");
        }
    }
}
