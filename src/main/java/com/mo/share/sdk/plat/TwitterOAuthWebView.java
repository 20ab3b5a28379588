/*
 * WebView meant for a Twitter OAuth page. Every constructor calls init, which turns on JavaScript,
 * script-opened windows and multiple windows, and hides the zoom controls.
 */
package com.mo.share.sdk.plat;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import twitter4j.auth.RequestToken;

public class TwitterOAuthWebView extends WebView {

	private static final String TAG = TwitterOAuthWebView.class.getSimpleName();
	private RequestToken requestToken = null;

	public TwitterOAuthWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TwitterOAuthWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TwitterOAuthWebView(Context context) {
		super(context);
		init();
	}

	private void init() {
		configureSettings();
	}

	private void configureSettings() {
		// Skipped in the layout editor's preview, where isInEditMode is true, so the settings are
		// touched only at run time.
		if (!isInEditMode()) {
			WebSettings settings = getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSupportMultipleWindows(true);
			settings.setBuiltInZoomControls(false);
		}
	}

}
