package com.mo.share.sdk.plat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saving/Loading of access token and access token secret in the twitterPreferences
 * file
 */
public class TokenStore {

	private final Context context;

	public TokenStore(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Saves the access token
	 */
	public void saveAccessToken(String accessToken) {
		// commit writes synchronously. Both keys share the "twitterPreferences" file, and saving
		// one leaves the other untouched.
		SharedPreferences.Editor editor = context.getSharedPreferences("twitterPreferences", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", accessToken);
		editor.commit();
	}

	/**
	 * Saves the token secret
	 */
	public void saveTokenSecret(String tokenSecret) {
		SharedPreferences.Editor editor = context.getSharedPreferences("twitterPreferences", Context.MODE_PRIVATE).edit();
		editor.putString("token_secret", tokenSecret);
		editor.commit();
	}

	/**
	 * Loads the access token
	 * 
	 * @return null if no value
	 */
	public String loadAccessToken() {
		// Returns null when nothing has been saved, which makes TwitterManager require
		// authorization.
		return context.getSharedPreferences("twitterPreferences", Context.MODE_PRIVATE).getString("access_token", null);
	}

	/**
	 * Loads the token secret
	 * 
	 * @return null if no value
	 */
	public String loadTokenSecret() {
		// Returns null when nothing has been saved, in the same file as the access token.
		return context.getSharedPreferences("twitterPreferences", Context.MODE_PRIVATE).getString("token_secret", null);
	}
}
