/*
 * Holds the server base addresses and builds each endpoint address by appending a path to one of
 * them. Endpoints come in two kinds: string fields computed once when the class loads and again
 * inside setBaseUrl, and methods that concatenate on each call, so they see the current
 * apiBaseUrl. Switching servers therefore means calling setBaseUrl, which rewrites the base fields
 * and recomputes the five field endpoints.
 */
package com.zenvonix.cblib.common.utils;

public class ApiUrls {
    public static String mirrorUrl = "http://mirror.service.example/mirror/";
    public static String secureMirrorUrl = "https://mirror2.service.example/mirror/";
    public static String productUrl = "http://product.service.example/";
    public static String secureProductUrl = "https://product2.service.example/";

    public static String devMirrorUrl = "http://192.168.1.108:8080/mirror/";

    public static String testApiUrl = "https://testapi.service.example/mirror/";

    public static String legacyUrl = "http://203.0.113.10:235/";

    /**
     * Defaults to the HTTPS mirror base. Static fields initialize in textual order, so the field
     * endpoints further down are built from these defaults.
     */
    public static String apiBaseUrl = ApiUrls.secureMirrorUrl;
    public static String productApiBaseUrl = ApiUrls.secureProductUrl;

    // Points every URL built here at the given base URL (the key_base_url setting).
    public static void setBaseUrl(String url) {
        // Chained assignment gives the mirror, secure mirror and API base the same value, and the
        // product bases follow on the next line, so after this call no HTTP or HTTPS distinction
        // remains. The dev, test and legacy addresses are left untouched.
        mirrorUrl = secureMirrorUrl = apiBaseUrl = url;
        productUrl = secureProductUrl = productApiBaseUrl = url;
        // These five fields were concatenated once at class load and would keep the old host
        // without this recomputation. Paths are appended with no separator, so the base must end
        // in a slash: a base B/ yields B/regist/createUser.
        loginByCodeUrl = apiBaseUrl + "regist/loginByMessageCode";
        createUserUrl = apiBaseUrl + "regist/createUser";
        setUserUrl = apiBaseUrl + "regist/setmUser";
        isExistBindUserUrl = secureMirrorUrl + "api/login/isExistBinduser";
        isExistBindUserUrlMirror = mirrorUrl + "api/login/isExistBinduser";
    }

    /**
     * Initial values built from the default bases. When adding a field endpoint, keep this list in
     * step with the recomputation in setBaseUrl.
     */
    public static String loginByCodeUrl = apiBaseUrl + "regist/loginByMessageCode";
    public static String createUserUrl = apiBaseUrl + "regist/createUser";
    public static String setUserUrl = apiBaseUrl + "regist/setmUser";
    public static String isExistBindUserUrl = secureMirrorUrl + "api/login/isExistBinduser";
    public static String isExistBindUserUrlMirror = mirrorUrl + "api/login/isExistBinduser";

    /**
     * Reads apiBaseUrl at call time, so the result follows setBaseUrl without any extra step.
     */
    public static String saveTestRecordsMultiUrl() {
        return apiBaseUrl + "api/cos/testrecords/save/multi";
    }

    public static String uploadXiaomojingUrl() {
        return apiBaseUrl + "api/xiaomojing/upload";
    }

    public static String skinProductBannerUrl() {
        return apiBaseUrl + "api/cos/skinProduct/banner";
    }

    public static String skinProductListUrl() {
        return apiBaseUrl + "api/cos/skinProduct/list";
    }

    public static String skinProductRecommendUrl() {
        return apiBaseUrl + "api/cos/skinProduct/recommend";
    }

    public static String attachmentUploadUrl() {
        return apiBaseUrl + "commons/attachment/upload";
    }

    public static String avatarUpdateUrl() {
        return apiBaseUrl + "api/user/profile/avatar/update";
    }

    public static String userUpdateUrl() {
        return apiBaseUrl + "api/user/update";
    }

    public static String japanBaseUpdateUrl() {
        return apiBaseUrl + "api/user/japan/base/update";
    }

    public static String feedbackSaveUrl() {
        return apiBaseUrl + "api/feedback/save";
    }

    public static String bindLoginUrl() {
        return apiBaseUrl + "login/bind";
    }

    /***
     * 收藏喜欢
     */
    public static String favoriteLikeUrl() {
        return apiBaseUrl + "api/cos/myfavorites/like";
    }

    /***
     * 删除收藏
     */
    public static String favoriteDislikeUrl() {
        return apiBaseUrl + "api/cos/myfavorites/dislike";
    }

    public static String myFavoritesUrl() {
        return apiBaseUrl + "api/cos/myfavorites/myfavorites";
    }

    public static String getSkinPlansUrl() {
        return apiBaseUrl + "api/cos/skinplan/getSkinPlans";
    }

    public static String skinPlanJoinUrl() {
        return apiBaseUrl + "api/cos/skinplan/join";
    }

    public static String skinPlanFinishUrl() {
        return apiBaseUrl + "api/cos/skinplan/finish";
    }

    public static String skinPlanClockUrl() {
        return apiBaseUrl + "api/cos/skinplan/clock";
    }

    public static String postBannerListUrl() {
        return apiBaseUrl + "api/post/banner/list";
    }

    /**
     * Uses mirrorUrl instead of apiBaseUrl. Before setBaseUrl that is the plain HTTP mirror base,
     * and afterwards both hold the same value.
     */
    public static String postBannerListMirrorUrl() {
        return mirrorUrl + "api/post/banner/list";
    }

    public static String postIndexListUrl() {
        return apiBaseUrl + "api/post/index/list";
    }

    public static String postDetailUrl() {
        return apiBaseUrl + "api/post/detail";
    }

    public static String postCollectingUrl() {
        return apiBaseUrl + "api/post/collecting";
    }

    public static String postCollectingCancelUrl() {
        return apiBaseUrl + "api/post/collecting/cancel";
    }

    public static String postCollectedListUrl() {
        return apiBaseUrl + "api/post/collected/list";
    }

    public static String testRecordsMultiDeleteUrl() {
        return apiBaseUrl + "api/cos/testrecords/multi/delete";
    }

    public static String trialTempEffectiveUrl() {
        return apiBaseUrl + "api/cos/activity/trial/temp/isEffective";
    }

    /**
     * The path is sent exactly as spelled here, and changing it changes the route requested.
     */
    public static String apkLatestVersionUrl() {
        return apiBaseUrl + "api/version/apk/lastest";
    }

    public static String testRecordUrl() {
        return apiBaseUrl + "api/record/getTestRecord";
    }

    public static String pushMessageListUrl() {
        return apiBaseUrl + "api/push/message/list";
    }

    public static String pushBindUrl() {
        return apiBaseUrl + "api/push/bind";
    }
}
