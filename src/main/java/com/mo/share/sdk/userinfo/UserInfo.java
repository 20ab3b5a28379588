/*
 * Profile fields of a social-login user, as filled by parseUser.
 */
package com.mo.share.sdk.userinfo;

public class UserInfo {
	public String openId;
	public String nickname;
	public int sex = 0;
	public String avatarUrl;
	public int status = 0;
	public String token;
	public String language = "zh_CN";
}
