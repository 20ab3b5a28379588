/*
 * Builds LoginUser objects from two sources: the server's JSON profile and the key/value map a
 * social platform returns after sign-in. parseUser creates a new user from the "user" object.
 * updateUser overwrites an existing user in place. fromSocialLogin reads platform-specific keys
 * for WeChat, Weibo and QQ.
 */
package com.zenvonix.user.utils;

import android.util.Log;

import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.user.model.bean.LoginGender;
import com.tsy.sdk.social.PlatformType;

import java.util.Map;

import org.json.JSONObject;

public class LoginUserParser {
    /**
     * Expects the profile under "user". If that key is missing, userJson is null, the exception is
     * caught and null is returned. Fields missing inside the profile fall back to 0 or "".
     */
    public static LoginUser parseUser(JSONObject json) {
        LoginUser user = new LoginUser();
        try {
            JSONObject userJson = json.optJSONObject("user");
            user.setUserID(userJson.optInt("id"));
            user.setNickName(userJson.optString("name"));
            // parseUser stores loginName as the account, while updateUser stores it as the login
            // name and leaves the account alone.
            user.setAccount(userJson.optString("loginName"));
            user.setAvatarUrl(userJson.optString("avatarUrl"));
            user.setSkinType(userJson.optString("skinQuality"));
            // Age is only set here; updateUser never touches it.
            user.setAge(userJson.optInt("age"));
            user.setGender(userJson.optInt("gender"));
            user.setLocation(userJson.optString("regionName"));
            user.setBirthDate(userJson.optString("birthdate"));
            user.setPhoneNumber(userJson.optString("phone"));
        } catch(Exception e) {
            Log.e("LoginUtils", "parsePhoneNumberJSONResult: " + e.toString());
            user = null;
        }
        return user;
    }

    /**
     * Returns null only when data is null. For any platform other than the three handled, the
     * result carries just the token and no login type.
     */
    public static LoginUser fromSocialLogin(PlatformType loginType, Map<String, String> data) {
        LoginUser loginUser = null;
        if (data == null) return loginUser;
        loginUser = new LoginUser();
        // Set before the switch so every platform, including unhandled ones, keeps the access
        // token.
        loginUser.setToken(data.get("access_token"));
        switch (loginType) {
            case WEI_XIN:
                loginUser.setAccount(data.get("openid"));
                loginUser.setNickName(data.get("nickname"));
                loginUser.setAvatarUrl(data.get("headimgurl"));
                loginUser.setGender(LoginGender.getIntGender(data.get("sex")));
                loginUser.setCountry(data.get("country"));
                loginUser.setProvince(data.get("province"));
                loginUser.setCity(data.get("city"));

                // Each branch records its own login type: 3 for WeChat, 2 for Weibo and 7 for QQ.
                loginUser.setLoginType(3);
                break;
            case SINA_WB:
                loginUser.setAccount(data.get("idstr"));
                loginUser.setNickName(data.get("name"));
                loginUser.setAvatarUrl(data.get("avatar_large"));
                String location = data.get("location");
                if ( location != null ) {
                    // The location is split on single spaces: "A B" gives province "A" and city
                    // "B", while "A" alone fills only the province. The full string is still kept
                    // as the location.
                    String[] splits = location.split(" ");
                    if ( splits != null ) {
                        if ( splits.length > 0 ) loginUser.setProvince(splits[0]);
                        if ( splits.length > 1 ) loginUser.setCity(splits[1]);
                    }
                }
                loginUser.setLocation(location);
                loginUser.setGender(LoginGender.getIntGender(data.get("gender")));

                loginUser.setLoginType(2);
                break;
            case QQ:
                // For QQ the account is the access token itself, the same value stored as the
                // token above.
                loginUser.setAccount(data.get("access_token"));
                loginUser.setNickName(data.get("nickname"));
                loginUser.setGender(LoginGender.getIntGender(data.get("gender")));
                loginUser.setAvatarUrl(data.get("figureurl_qq_2"));
                loginUser.setProvince(data.get("province"));
                loginUser.setCity(data.get("city"));

                loginUser.setLoginType(7);
                break;
            default:
                break;
        }
        return loginUser;
    }

    /**
     * Mutates and returns the same LoginUser rather than a copy, and returns null if either
     * argument is null. Every field uses optInt or optString, so a key missing from userJson
     * resets that field to 0 or "". For example, a JSON without "phone" clears a stored phone
     * number.
     */
    public static LoginUser updateUser(LoginUser loginUser, JSONObject userJson) {
        LoginUser user = null;

        if (loginUser == null
                || userJson == null)
            return user;

        user = loginUser;

        user.setUserID(userJson.optInt("id"));
        user.setLoginName(userJson.optString("loginName"));
        user.setNickName(userJson.optString("name"));
        user.setGender(userJson.optInt("gender"));
        user.setBirthDate(userJson.optString("birthdate"));
        user.setLocation(userJson.optString("regionName"));
        user.setSkinType(userJson.optString("skinQuality"));
        user.setPhoneNumber(userJson.optString("phone"));
        user.setAvatarUrl(userJson.optString("avatarUrl"));

        return user;
    }
}
