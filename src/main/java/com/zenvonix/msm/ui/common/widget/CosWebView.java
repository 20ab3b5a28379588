/*
 * A WebView that records when destroy has been called and from then on ignores loadUrl. Every load
 * request is logged together with that flag.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zenvonix.cblib.common.utils.LogUtils;

public class CosWebView extends WebView {

    private boolean destroyed;

    public CosWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CosWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void destroy() {
        // The flag is set before the superclass teardown and is never cleared, so a destroyed view
        // never loads a URL again.
        destroyed = true;
        LogUtils.info("CosWebView", "this.isDestroy = " + destroyed);
        super.destroy();
    }

    /**
     * 销毁后不再加载url
     */
    @Override
    public void loadUrl(String url) {
        LogUtils.info("CosWebView", "url = " + url + "," + destroyed);
        if (!destroyed) {
            super.loadUrl(url);
        }
    }
}
