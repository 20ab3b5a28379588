/*
 * Displays one web page whose address, title and type come from the launching intent, in a Tencent
 * WebView with JavaScript on and a progress bar that tracks loading. initViews sets up the web
 * view and only then reads the extras. loadData loads the page only when WifiAdmin reports a
 * connection to another Wi-Fi network and the address is non-empty, and hides the web view
 * otherwise. Links with http addresses load in place, tmall links launch that app if it is
 * installed, and SSL errors cancel the load.
 */
package com.zenvonix.cblib.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PublicWebBrowserActivity extends CommonActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Refers to the same view as the inherited titleBar, looked up again by the same id.
     */
    private TitleBar titleBar2;

    private String url = null;
    private String title = null;

    /**
     * Read from key_web_type with a default of 0; only 0 lets the back key close the screen.
     */
    private int webType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_web_browser;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_view);
        titleBar2 = (TitleBar) findViewById(R.id.title_bar);
        initWebView();
        // This call comes after initWebView, so webView and titleBar2 are already set when the
        // extras are read. This private method is separate from the one in CommonActivity.
        initExtras();
    }
    /**
     * Extra data parsing
     */
    private void initExtras() {
        // Extras are read under the keys key_web_url, title and key_web_type.
        url = getIntent().getStringExtra("key_web_url");
        title = getIntent().getStringExtra("title");
        webType = getIntent().getIntExtra("key_web_type", 0);
        if(!TextUtils.isEmpty(title)){
            titleBar2.setTitleBarText(title);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        // The toast is only a warning; loadWebContent repeats the check and decides what is shown.
        if(!WifiAdmin.getInstance().isConnectedToOtherWifi()){
            AppUtils2.showToast(R.string.network_no_available);
        }
        loadWebContent();
    }

    /**
     * Back key Event listener
     */
    @Override
    public void onBackPressed() {
        // Any non-zero type leaves both the back key and the title bar's back button without
        // effect.
        if (webType == 0) {
            finish();
        }
    }

    public void loadWebContent() {
        if(WifiAdmin.getInstance().isConnectedToOtherWifi() && !TextUtils.isEmpty(url)){
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }else{
            webView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Images load automatically on KitKat and later and are held back on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any lower value shows the bar set to that percent.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true, which keeps the request from the default handler, for empty, http
                // and tmall addresses; https also matches the http prefix. Other schemes go to the
                // default handling.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        view.loadUrl(url);
                    } else if (url.startsWith("tmall")) {
                        // Launches the installed app's main entry by package name without passing
                        // the tmall link, and does nothing when the package is missing.
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tmall.wireless");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.logError(tag, "ssl error");
                // Cancelling stops the page from loading over a connection with a certificate
                // error.
                handler.cancel();
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                LogUtils.info("SkinDetailActivity", "按下了back键   onKey()");
                // Returning false passes the key on to normal handling; the listener only logs.
                return false;
            }
        });
    }
}
