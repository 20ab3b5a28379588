/*
 * Shows the page whose URL arrives in the intent extra key_web_url, but only while WifiAdmin
 * reports a connection to another Wi-Fi network; otherwise a description view is shown instead.
 * Tapping that view shows a spinning loading image, and when the rotation ends initStatus runs
 * again, so each tap is one retry. initView must run before initStatus and bindClickListeners,
 * because both use the views it looks up.
 */
package com.zenvonix.msm.ui.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebBrowserActivity extends BaseActivity {

    private WebView webView;

    private TextView descView;
    private ImageView loadingView;
    private ProgressBar progressBar;

    /**
     * Read once in onCreate. It stays null when the extra is absent, which keeps initStatus on the
     * description view.
     */
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        Intent intent = getIntent();
        url = intent.getStringExtra("key_web_url");

        initView();
        bindClickListeners();
        initStatus();
    }

    @Override
    public void initView() {
        descView = (TextView) findViewById(R.id.tv_desc);
        loadingView = (ImageView) findViewById(R.id.iv_loading);

        webView = (WebView) findViewById(R.id.web_content);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_view);
    }

    public void initStatus() {
        // Both conditions are required. With a null url, even a suitable connection shows the
        // description view, so retries cannot succeed.
        WifiAdmin wifiAdmin = WifiAdmin.getInstance();
        // 1. 显示
        if (wifiAdmin.isConnectedToOtherWifi() && null != url) {
            webView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);

            // Runs on every successful check, so each retry reapplies the settings and installs
            // new clients before loading.
            configureWebView();

            webView.loadUrl(url);
        } else {
            descView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);  //设置js可用

        // 19后再加图片显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it and sets the progress, so a
                // new navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        // 设置
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //网页内跳转 ,页面内跳转
                // Loading the link in the same view and returning true keeps navigation inside
                // this activity.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            //监听返回键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.info("SkinDetailActivity", "按下了back键   onKey()");
                // Returning false leaves the key event unconsumed, so back presses still reach the
                // activity's normal handling.
                return false;
            }
        });
    }

    private void bindClickListeners() {

        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1.显示
                descView.setVisibility(View.GONE);
                // The web view stays hidden during a retry, so the spinner is the only visible
                // state until initStatus decides what to show.
                loadingView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                // 2. 动画开起
                startRetryAnimation();
            }
        });

        // The empty listener makes the loading image clickable, so taps on it during a retry are
        // consumed.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void startRetryAnimation() {
        // Spins around its own centre at 500 ms per turn. With 3 repeats that makes 4 turns, about
        // 2 seconds, before onAnimationEnd retries.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(3);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initStatus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        loadingView.startAnimation(animation);
    }
}
