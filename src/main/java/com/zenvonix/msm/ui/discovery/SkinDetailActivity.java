/*
 * Shows a skin product page in a WebView that is built in code and placed in the layout's root
 * container, not declared in the layout. initView sets up the WebView, keeps link navigation
 * inside it and loads a fixed page URL. onDestroy detaches and destroys that same WebView.
 */
package com.zenvonix.msm.ui.discovery;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;

public class SkinDetailActivity extends BaseActivity {
    private WebView webView;
    private ViewGroup rootView;
    /**
     * Built once when the activity object is created, by appending a relative page path to
     * ApiUrls.productApiBaseUrl, so a later change to the base URL does not reach an open screen.
     */
    private String detailUrl=ApiUrls.productApiBaseUrl+"app/skinProduct.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_detail);
        initView();
    }

    @Override
    public void initView(){
        rootView = (ViewGroup)findViewById(R.id.skin_detail_root_view);
        // The WebView is created with the context returned by AppUtils2.getContext() and added to
        // rootView, so onDestroy must remove it from that same container.
        webView = new WebView(AppUtils2.getContext());
        rootView.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);  //取消滚动条白色边框
        // KITKAT及以上版本自动加载图片
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            webView.getSettings().setLoadsImagesAutomatically(true);
        else
            webView.getSettings().setLoadsImagesAutomatically(false);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // 避免代码执行webView.loadUrl(url);时，由于访问的链接发生了跳转到系统自带的浏览器中
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every requested URL in this same WebView and returning true keeps
                // redirects and link clicks from being handed to another app.
                view.loadUrl(url);  //加载新的url
                return true;    //true表示此事件在此处被处理，不需要再广播
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                LogUtils.info("SkinDetailActivity", "按下了back键   onKey()");
                // The listener only logs, for every key and for both press and release, and
                // returning false leaves the event unconsumed, so back reaches the activity's
                // normal handling.
                return false;
            }
        });

        webView.loadUrl(detailUrl);
    }

    @Override
    protected void onDestroy() {
        // Detaching before destroy() releases the WebView from the view tree, and both run before
        // super.onDestroy().
        rootView.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
