/*
 * Wraps the Facebook SDK behind SharePlatform. The constructor initializes the SDK and registers
 * this object as the login callback on a shared CallbackManager, and authorize then starts a
 * read-permission login. A successful login triggers an asynchronous Graph request for the user's
 * profile, and the raw JSON from it goes to resultListener. Link and image shares use ShareDialog
 * when it can be shown and ShareApi otherwise, and they report to shareListener through
 * shareCallback. Login and dialog results arrive only after the host forwards its activity results
 * to onActivityResult, because both are routed through the same CallbackManager.
 */
package com.mo.share.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.zenvonix.cblib.common.utils.LogUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.mo.share.sdk.SharePlatform;
import com.mo.share.sdk.content.ShareContent;
import com.mo.share.sdk.listener.ResultListener;
import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.userinfo.UserInfo;
import com.mo.share.sdk.util.GenderUtil;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

/**
 * @描述： Facebook
 *
 */
public class FacebookPlatform extends SharePlatform implements FacebookCallback<LoginResult> {

    /**
     * Shared by login and by every ShareDialog created here; it dispatches forwarded activity
     * results to whichever callbacks were registered on it.
     */
    private CallbackManager callbackManager;

    /**
     * LoginManager singleton; its callback is bound to callbackManager once, in the constructor.
     */
    private LoginManager loginManager;

    private Activity currentActivity;

    public FacebookPlatform(Activity currentActivity) {
        this.activity = currentActivity;
        this.currentActivity = currentActivity;
        // Initializes the SDK with the application context before the CallbackManager and
        // LoginManager below are obtained.
        FacebookSdk.sdkInitialize(currentActivity.getApplicationContext());
        AppEventsLogger.activateApp(currentActivity);
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        // From here on, login outcomes reach onSuccess, onCancel or onError of this object, but
        // only once onActivityResult forwards the result.
        loginManager.registerCallback(callbackManager, this);
    }

    @Override
    public void authorize(ResultListener listener) {
        this.resultListener = listener;
        if (this.currentActivity != null) {
            // Requests only the email read permission; the outcome arrives later through the
            // registered callback, not from this call.
            loginManager.logInWithReadPermissions(currentActivity, Arrays.asList("email"));

        } else {
            // 5 为 Facebook 平台编号
            listener.onError(5);
        }
    }

    @Override
    public void shareLink(ShareContent content, ShareListener listener) {
        // shareCallback reports the outcome to this listener.
        this.shareListener = listener;
        // Passes an empty string as the description, so the shared link carries the title, the
        // quote and the URL.
        postLink(content.url, content.title, content.imagePath, "");
    }

    @Override
    public void shareImage(ShareContent content, ShareListener listener) {
        this.shareListener = listener;
        // Decodes the whole file into memory at full size; BitmapFactory returns null if the path
        // cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(content.imagePath);
        sendPhoto(bitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both login and ShareDialog results depend on this forwarding; without it none of the
        // callbacks registered on callbackManager fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing; this platform has no Weibo responses to dispatch.
     */
    @Override
    public void handleIntent(Intent intent, IWeiboHandler.Response baseResponse) {}

    @Override
    public UserInfo parseUser(JSONObject data) {
        UserInfo userInfo = null;
        if (data != null) {
            userInfo = new UserInfo();
            // Maps the Graph fields as the code stands: id into token, first_name into openId,
            // last_name into nickname and locale into language.
            userInfo.token = data.optString("id");
            userInfo.openId = data.optString("first_name");
            userInfo.nickname = data.optString("last_name");
            userInfo.language = data.optString("locale");
            userInfo.avatarUrl = data.has("cover") ? data.optJSONObject("cover").optString("source") : "";
            // Stores the lower bound of age_range in status, or 0 when the field is absent.
            userInfo.status = data.has("age_range") ? data.optJSONObject("age_range").optInt("min") : 0;
            userInfo.sex = GenderUtil.parseGender(data.optString("gender"));
            // Overwrites the cover-based value set above with the 200 by 200 profile picture path
            // built from the user id held in token.
            userInfo.avatarUrl = String.format("https://graph.facebook.com/%s/picture?width=200&height=200", userInfo.token);
        }
        return userInfo;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Bundle parameters = new Bundle();
        // Asks for the fields that parseUser reads; the response JSON is handed on unchanged to
        // resultListener.
        parameters.putString("fields", "name,first_name,last_name,age_range,gender,locale,email,cover");
        // Runs asynchronously, so the authorize listener hears of success only after this second
        // round trip, not when login itself completes.
        new GraphRequest(loginResult.getAccessToken(), "/me",
                parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    resultListener.onError(5);
                } else {
                    resultListener.onComplete(5, response.getJSONObject());
                }
            }
        }).executeAsync();
    }

    @Override
    public void onCancel() {
        // Cancel is logged and reported to resultListener.
        LogUtils.logError("SocialFacebook", "onCancel");
        if (resultListener != null) {
            resultListener.onCancel(5);
        }
    }

    @Override
    public void onError(FacebookException e) {
        // Errors are logged and reported to resultListener.
        LogUtils.logError("SocialFacebook", "onError," + e.toString());
        if (resultListener != null) {
            resultListener.onError(5);
        }
        if (e instanceof FacebookAuthorizationException) {
            // Clears the current login, so a later authorize does not reuse the rejected session.
            LoginManager.getInstance().logOut();
        }
    }

    // -------------------- 分享处理 --------------------//
    private FacebookCallback shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            LogUtils.info("SocialFacebook", "onSuccess = " + result);
            // One callback instance serves every share and reports to whatever shareListener the
            // most recent shareLink or shareImage stored, so overlapping shares report to the last
            // listener.
            if (shareListener != null) {
                shareListener.onComplete(5, result);
            }
        }

        @Override
        public void onCancel() {
            if (shareListener != null) {
                shareListener.onCancel(5);
            }
        }

        @Override
        public void onError(FacebookException error) {
            LogUtils.logError("SocialFacebook", "FacebookException:" + error.toString());
            if (shareListener != null) {
                shareListener.onError(5);
            }
            if (error instanceof FacebookAuthorizationException) {
                LoginManager.getInstance().logOut();
            }
        }
    };


    /**
     * Returns true unconditionally, so sendLink and sendPhoto always build and publish the
     * content.
     */
    public boolean canPublish() {
        return true;
    }

    private void sendLink(String postUrl, String postTitle, String postImageUrl, String postSubTitle) {
        if (canPublish()) {
            // The title is used both as the content title and as the quote.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(postUrl))
                    .setContentTitle(postTitle)
                    .setContentDescription(postSubTitle)
                    .setQuote(postTitle)
                    .build();
            // Prefers the interactive dialog; when it cannot be shown, ShareApi posts the same
            // content without any UI, and the result reaches shareCallback either way.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareDialog shareDialog = new ShareDialog(currentActivity);
                // Registering on callbackManager is what lets onActivityResult deliver the
                // dialog's result to shareCallback.
                shareDialog.registerCallback(callbackManager, shareCallback);
                shareDialog.show(content);
            } else {
                ShareApi.share(content, shareCallback);
            }
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(currentActivity, Collections.singletonList("publish_actions"));
        }
    }

    public void postLink(String postUrl, String postTitle, String postImageUrl, String postDes) {
        sendLink(postUrl, postTitle, postImageUrl, postDes);
    }

    /**
     * Wraps one bitmap in a single-photo share and makes the same choice between dialog and API as
     * sendLink.
     */
    private void sendPhoto(Bitmap bitmap) {
        if (this.canPublish()) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                ShareDialog shareDialog = new ShareDialog(currentActivity);
                shareDialog.registerCallback(callbackManager, shareCallback);
                shareDialog.show(sharePhotoContent);
            } else {
                ShareApi.share(sharePhotoContent, shareCallback);
            }
        }
    }
}
