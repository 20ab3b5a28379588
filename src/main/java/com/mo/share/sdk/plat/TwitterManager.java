/*
 * Holds a Twitter consumer key and secret together with the user's access token and secret,
 * reading the tokens from TokenStore and writing them back to it. It also builds a twitter4j
 * client from these values. Tokens are loaded at construction and again in every
 * needsAuthorization call, so values saved by another instance are seen.
 */
package com.mo.share.sdk.plat;

import android.content.Context;
import android.text.TextUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterManager {
	private final TokenStore tokenStore;
	private final String consumerKey;
	private final String consumerSecret;
	private String accessToken;
	private String tokenSecret;
	private Twitter twitter;

	public TwitterManager(Context context, String consumerKey, String consumerSecret) {
		this.tokenStore = new TokenStore(context);
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		loadTokens();
	}

	// True when the stored access token or token secret is missing.
	public boolean needsAuthorization() {
		loadTokens();
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(tokenSecret))
			return true;
		else
			return false;

	}

	private void loadTokens() {
		accessToken = tokenStore.loadAccessToken();
		tokenSecret = tokenStore.loadTokenSecret();
	}

	/**
	 * Updates the in-memory fields and persistent storage together.
	 */
	public void saveToken(AccessToken value) {
		this.accessToken = value.getToken();
		this.tokenSecret = value.getTokenSecret();
		tokenStore.saveAccessToken(this.accessToken);
		tokenStore.saveTokenSecret(this.tokenSecret);
	}

	public Twitter getTwitter() {
		// The client is built once and then cached with the tokens held at that moment, so
		// saveToken should come before the first call.
		if (twitter == null) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);
			builder.setOAuthAccessToken(accessToken);
			builder.setOAuthAccessTokenSecret(tokenSecret);
			Configuration configuration = builder.build();
			twitter = new TwitterFactory(configuration).getInstance();
		}
		return twitter;
	}
}
