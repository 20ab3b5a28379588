/*
 * Shows a bundled terms page in a Tencent X5 WebView. The view is created in code and added to the
 * rl_container layout, and loadData loads the asset HTML file. onDestroy removes the view from its
 * parent, destroys it and clears the field.
 */
package com.zenvonix.user.view.activity;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.user.R;
import com.tencent.smtt.sdk.WebView;

public class LoginPrivilegeActivity extends CommonActivity {
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_privilege;
    }

    @Override
    protected void initViews() {
        RelativeLayout webRootView = findViewById(R.id.rl_container);
        webView = new WebView(activity, null);
        webRootView.addView(webView);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
        webView.loadUrl("file:///android_asset/login/cb_login_desc.html");
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detached first so the view is no longer in the layout when destroy runs.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
