/*
 * Builds a User from a server JSON response. It reads the fields from the response's body or user
 * object and rewrites some avatar URLs into an attachment download URL.
 */
package com.zenvonix.msm.data;

import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.ApiUrls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserParser {

	public static User parseUser(JSONObject jsonObject) {
		User user = null;
		
		if (jsonObject != null) {
			JSONObject body = jsonObject.optJSONObject("body");
			// Falls back to the user object. If neither object is present, or the input is null,
			// the result is null.
			if (body == null) {
				body = jsonObject.optJSONObject("user");
			}
			
			if (body == null) {
				return null;
			}

			user = new User();
			
			user.setUserID(body.optInt("id"));
			user.setName(body.optString("name"));
			user.setAccount(body.optString("loginName"));
			user.setEmail(body.optString("loginName"));
			user.setAvatarUrl(body.optString("avatarUrl"));
			user.setAvatar(body.optInt("avatar"));
			
			user.setRoleEnname(body.optString("roleEnname"));
			
			user.setSkin(body.optString("skinQuality"));
			user.setAge(body.optInt("age"));
			user.setGender(body.optInt("gender"));
			
			user.setLocation(body.optString("location"));
			user.setPhone(body.optString("phone"));
			user.setDateOfBirth(body.optString("birthdate"));
			// This overwrites the email set from loginName above, even when the email key is
			// absent.
			user.setEmail(body.optString("email"));
			
			user.setRegionId(body.optInt("regionId"));
			user.setRegionName(body.optString("regionName"));
			
			if (user.getAvatarUrl() != null) {
				int pos = user.getAvatarUrl().lastIndexOf("/");
				if (pos >= 0) {
					String lastNode = user.getAvatarUrl().substring(pos);
					// If the last path segment, with its leading slash, holds four word runs
					// joined by hyphens, as in /a1-b2-c3-d4.png, the URL is rebuilt from the base
					// URL and the avatar id.
					Pattern pattern = Pattern.compile("\\w+-\\w+-\\w+-\\w+");
					Matcher matcher = pattern.matcher(lastNode);
					
					if (matcher.find()) {
						user.setAvatarUrl(ApiUrls.apiBaseUrl + "commons/attachment/download/" + user.getAvatar());
					}
				}
			}
		}
		
		return user;
	}
}
