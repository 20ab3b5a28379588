/*
 * Builds user-endpoint URLs by appending fixed paths to ApiUrls.apiBaseUrl. Each method reads the
 * base URL when it is called and returns the full address.
 */
package com.zenvonix.user.url;

import com.zenvonix.cblib.common.utils.ApiUrls;

public class UserUrls {
    public static String bindMessageCodeUrl() {
        return ApiUrls.apiBaseUrl + "api/user/mobile/bind/messageCode";
    }

    public static String mobileBindUrl() {
        return ApiUrls.apiBaseUrl + "api/user/mobile/bind";
    }

    public static String deviceBindUrl() {
        return ApiUrls.apiBaseUrl + "api/user/device/bind";
    }


    public static String thirdPartyLoginUrl() {
        return ApiUrls.apiBaseUrl + "api/user/login/thirdParty";
    }

}
