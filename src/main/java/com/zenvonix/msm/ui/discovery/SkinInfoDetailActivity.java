/*
 * Shows a product page, a given web URL or a post's HTML in a WebView, with a title bar for going
 * back and sharing and, for posts, a like toggle. onCreate works out the URL, sets up the WebView
 * clients, and then either loads that URL or fetches the post body; after that it binds a
 * JavaScript object the page can call to start a share. Links stay inside the WebView only for the
 * app's API hosts and the host of the opened URL. A successful like change is passed back to the
 * caller as the result under SkinProduct_like.
 */
package com.zenvonix.msm.ui.discovery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.post.PostDataController;
import com.zenvonix.msm.ui.base.BaseShareActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.mo.share.sdk.listener.ShareListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class SkinInfoDetailActivity extends BaseShareActivity {

    private String logTag = SkinInfoDetailActivity.class.getSimpleName();
    private ItemTitlebar titleBar;
    private WebView webView;
    private ProgressBar progressBar;

    private String skinId;
    private String cachePath;
    private String skinName;

    /**
     * Starts empty; whether it is still empty later decides between loading it and fetching the
     * post.
     */
    private String url = "";
    private String middleText = null;

    // A post opened from the discover feed or the collection list, with its like (collect) state.
    private PostBean post;
    /**
     * The like state as passed in; it flips only after the server accepts a change.
     */
    private boolean liked;
    private ImageView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skin_info_detail);

        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
        titleBar.setIndexClickListener(new ItemTitlebar.IndexClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 0 steps back through the WebView history before closing the screen; index
                // 5 shares the current url.
                if (index == 0) {

                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else if (index == 5) {
                    //分享
                    if (url != null && url.contains("?")) {
                        // Extra query parameters are added with '&' only when url already has a
                        // query, so ...index.html?id=42 becomes ...?id=42&from=singlemessage&...;
                        // a url without '?' is shared as it is.
                        showShareWindow(cachePath, url + "&from=singlemessage&isappinstalled=1&showdownloadbanner=1", skinName, "");
                    } else {
                        showShareWindow(cachePath, url, skinName, "");
                    }
                }
            }
        });

        Intent intent = getIntent();
        skinId = intent.getStringExtra("SkinId");
        cachePath = intent.getStringExtra("key_cache_path");
        skinName = intent.getStringExtra("SkinName");
        middleText = intent.getStringExtra("title_middle_text");
        // With a SkinId, the product page URL is built from the locale tag in lower case: tag
        // en-US and id 42 give productApiBaseUrl + "detail/en-us/index.html?id=42". The title
        // bar's right text is shown only in this case.
        if (skinId != null) {
            url = ApiUrls.productApiBaseUrl + "detail/" + AppUtil.getLocaleLanguageTag().toLowerCase() + "/index.html?id=" + skinId;
            titleBar.setRightTextVisible(true);
        } else {
            titleBar.setRightTextVisible(false);
        }
        String temp_url = intent.getStringExtra("key_web_url");
        // key_web_url, when present, replaces any product URL built above.
        if (temp_url != null) {
            url = temp_url;
        }

        if(middleText != null) {
            titleBar.setMiddleText(middleText);
        }

        post = intent.getParcelableExtra("key_parcelable_entity");
        liked = intent.getBooleanExtra("SkinProduct_like", false);
        likeView = (ImageView) findViewById(R.id.iv_like_dislike);
        // The like button shows only for a post, and its icon reflects the state that was passed
        // in.
        if (post != null) {
            likeView.setVisibility(View.VISIBLE);
            likeView.setImageResource(liked ? R.drawable.like : R.drawable.dislike);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike();
                }
            });
        }

        progressBar = (ProgressBar) findViewById(R.id.webview_progress_view);
        webView = (WebView) findViewById(R.id.web_content);

        //开启javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Images load automatically only from API level 19 (KitKat) up; below that level automatic
        // image loading is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if it was hidden and
                // sets its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

        //设置不用系统浏览器打开,直接显示在当前WebView; only the app's own pages and the site this
        // screen opened, since the JS bridge is bound here: links to other sites open in the browser.
        webView.setWebViewClient(new WebViewClient() {
            // The url parameter hides the field, so the opened page's URL is read through
            // SkinInfoDetailActivity.this.url. Links whose host matches the product API, the main
            // API or that page load here. Other links, and any URL without a host, go to an
            // ACTION_VIEW intent, and if no app can handle it the failure is only logged.
            // Returning true in both cases stops the WebView from loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri link = Uri.parse(url);
                String host = link.getHost();
                if (host != null && (host.equals(Uri.parse(ApiUrls.productApiBaseUrl).getHost())
                        || host.equals(Uri.parse(ApiUrls.apiBaseUrl).getHost())
                        || host.equals(Uri.parse(SkinInfoDetailActivity.this.url).getHost()))) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, link));
                    } catch (ActivityNotFoundException e) {
                        LogUtils.logError(logTag, "no app opens " + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, runs a script that adds a style element declaring a
                // font face and forcing it on every element and on the body;
                // shouldInterceptRequest supplies the font file.
                String jsCode = "javascript:!function(){s=document.createElement('style');" +
                        "s.innerHTML=\"@font-face{font-family:myhyqh;src:mUrl('****/font/GBKMobile.ttf');}*{font-family:myhyqh !important;}\";" +
                        "document.getElementsByTagName('head')[0].appendChild(s);" +
                        "document.getElementsByTagName('body')[0].style.fontFamily = \"myhyqh\";" +
                        "}()";
                view.loadUrl(jsCode);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.info("SkinInfoDetailActivity", "favicon = " + favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any request whose URL contains GBKMobile.ttf is answered from the app's assets;
                // if the asset cannot be opened, the default response from super is returned.
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                LogUtils.info(logTag, "load intercept request:" + url);
                if (url != null && url.contains("GBKMobile.ttf")) {
                    try {
                        response = new WebResourceResponse("application/x-font-ttf", "UTF8", getAssets().open("font/GBKMobile.ttf"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops loading on any reported load error, then logs it.
                view.stopLoading();
                LogUtils.logError(logTag, "onReceivedError errorCode = " + errorCode + ",failingUrl = " + failingUrl + " ,description = " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.logError(logTag,"ssl error ");
                // Any certificate error cancels the load instead of going on.
                handler.cancel();
            }
        });

        // The post body is fetched only when a post was passed and neither SkinId nor key_web_url
        // set a URL; otherwise url is loaded.
        if (post != null && url.isEmpty()) {
            loadPost();
        } else {
            webView.loadUrl(url);
        }

        this.bindJsInterface();
    }

    /**
     * Shows the post's content, fetched from the post detail API.
     */
    private void loadPost() {
        // Requests the post detail with the post id and the current user id as query parameters.
        // The content field of the response body is loaded as HTML with apiBaseUrl as its base, so
        // relative links resolve against it and pass the host check in shouldOverrideUrlLoading. A
        // response without a body loads nothing, and errors are only logged.
        OkHttpUtils.get().url(ApiUrls.postDetailUrl())
                .addParams("id", "" + post.getId())
                .addParams("user", "" + AppUtil.getCurrentUserId())
                .build()
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object o, int i) {
                        JSONObject body = ((JSONObject) o).optJSONObject("body");
                        if (body != null) {
                            webView.loadDataWithBaseURL(ApiUrls.apiBaseUrl, body.optString("content"), "text/html", "utf-8", null);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logError(logTag, "post detail error:" + e);
                    }
                });
    }

    /**
     * Collects the post or cancels its collection; the new state goes back to the list that opened
     * this screen under "SkinProduct_like".
     */
    private void toggleLike() {
        // The flag, the icon and the result change only in onSuccess, so a failed call leaves all
        // three unchanged and just shows a network toast. The result is set again on each success,
        // so the caller gets the latest state: two successful taps starting from unliked return
        // false.
        Callbacks.ResultCallback<Boolean> callback = new Callbacks.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                liked = !liked;
                likeView.setImageResource(liked ? R.drawable.like : R.drawable.dislike);
                Intent data = new Intent();
                data.putExtra("SkinProduct_like", liked);
                setResult(RESULT_OK, data);
            }

            @Override
            public void onError(Throwable e, boolean forceRefresh) {
                AppUtils2.showToast(R.string.network_no_avaiable);
            }
        };
        // A post that is currently liked gets submitDislike; otherwise it gets submitLike.
        if (liked) {
            new PostDataController().submitDislike("" + post.getId(), callback);
        } else {
            new PostDataController().submitLike("" + post.getId(), callback);
        }
    }

    private void bindJsInterface() {

        // Makes ActivityJsInterface available to page scripts as the global object ZenvoNix.
        webView.addJavascriptInterface(new ActivityJsInterface(), "ZenvoNix");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the WebView history, and only when no history is left does the
        // key go to the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {

        LogUtils.info(logTag, "onResponse = " + baseResp.errMsg);
        // Share response codes 0, 1 and 2 show the success, cancel and failure toasts; any other
        // code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                AppUtils2.showToast(R.string.share_succ);
                break;
            case 1:
                AppUtils2.showToast(R.string.share_cancel);
                break;
            case 2:
                AppUtils2.showToast(R.string.share_fail);
                break;
            default:
                break;
        }
    }

    class ActivityJsInterface {

        @JavascriptInterface
        public void onShare(String jsonVersionItem) {
            try {

                // Expects a JSON object string. Missing keys read as empty strings, so a missing
                // shareurl shares productApiBaseUrl on its own. Invalid JSON, or any other
                // exception, is only logged.
                JSONObject object = new JSONObject(jsonVersionItem);
                final String shareurl = ApiUrls.productApiBaseUrl + object.optString("shareurl");
                final String applyurl = ApiUrls.productApiBaseUrl + object.optString("applyurl");
                String sharedesc = object.optString("sharedesc");
                String sharetitle = object.optString("sharetitle");
                showShareWindow(null, shareurl, sharetitle, sharedesc, new ShareListener() {
                    @Override
                    public void onComplete(int platform, Object object) {

                        // Once a share completes, the page at applyurl opens in this WebView;
                        // cancel and error only log.
                        webView.loadUrl(applyurl);
                    }

                    @Override
                    public void onCancel(int platform) {
                        LogUtils.logError(logTag, "share onCancel plat:" + platform);
                    }

                    @Override
                    public void onError(int platform) {
                        LogUtils.logError(logTag, "share onError plat:" + platform);
                    }
                });
            } catch (Exception ex) {
                LogUtils.logError(logTag, ex.toString());
            }
        }


    }
}
