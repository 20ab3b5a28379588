package com.mo.share.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 该类通过 SharedPreferences 来存取授权信息{@link Oauth2AccessToken}。
 * <p>
 * 其中 {@link Oauth2AccessToken}  在 {@link SharedPreferences} 中保存的键值对为：
 * <table class="jd-sumtable-expando">
 * <tr><th colspan='2'>{@link SharedPreferences} 键值对</th></tr>
 * <tr><td>uid</td><td>String 型的 uid 值</td></tr>
 * <tr><td>access_token</td><td>String 型用户授权信息</td></tr>
 * <tr><td>refresh_token</td><td>String 型用于刷新 access_token 信息（share bundle中可能不包含此项）</td></tr>
 * <tr><td>expires_in<td>long 型 access_token 生命周期</td></td></tr>
 * </table>
 * </p>
 */
public class WeiboTokenStore {

	/**
	 * 将 {@link Oauth2AccessToken} 中的信息保存到 {@link SharedPreferences} 中
	 * 
	 * @param context 应用程序上下文环境
	 * @param token Oauth2AccessToken 的对象
	 */
	public static void saveToken(Context context, Oauth2AccessToken token) {
		// A null context or token is ignored, so nothing is stored. This happens, for example,
		// when a parsed token comes back null.
		if (null == context || null == token) {
			return;
		}

		// This file name must match the one in loadToken, because both methods use the same four
		// keys.
		SharedPreferences pref = 
				context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getAccessToken());
		editor.putString("refresh_token", token.getRefreshToken());
		editor.putLong("expires_in", token.getExpiresTime());
		
		// commit() writes before it returns, so a loadToken right after this call sees these
		// values.
		editor.commit();
	}

	/**
	 * 从 {@link SharedPreferences} 中读取 {@link Oauth2AccessToken} 中的信息
	 * 
	 * @param context 应用程序上下文环境
	 *
	 * @return 返回 Oauth2AccessToken 对象
	 */
	public static Oauth2AccessToken loadToken(Context context) {
		// Returns null only for a null context. Otherwise missing keys come back as "" and 0,
		// never null.
		Oauth2AccessToken token = null;
		if (null == context) {
			return token;
		}

		final SharedPreferences pref = 
				context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
		token = new Oauth2AccessToken() {{
			setUid(pref.getString("uid", ""));
			setAccessToken(pref.getString("access_token", ""));
			setRefreshToken(pref.getString("refresh_token", ""));
			setExpiresTime(pref.getLong("expires_in", 0));
		}};
		return token;
	}
}
