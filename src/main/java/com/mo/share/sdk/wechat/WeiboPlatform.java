/*
 * Connects the app to Sina Weibo for login and sharing. Login goes through SsoHandler with
 * SsoAuthListener: a valid token is saved with WeiboTokenStore and then used to GET the user's
 * profile, and that JSON goes to dataListener. A share builds a WeiboMultiMessage from text, an
 * image shrunk toward 30 KB of JPEG and, for links, a webpage object with a thumbnail. The message
 * is sent through IWeiboShareAPI with the stored access token, and its callback reports to
 * pendingListener and stores any token it returns. For login to finish, the host must forward
 * activity results to onActivityResult; handleIntent passes new intents to the share API.
 */
package com.mo.share.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.mo.share.sdk.SharePlatform;
import com.mo.share.sdk.WeiboTokenStore;
import com.mo.share.sdk.content.ShareContent;
import com.mo.share.sdk.listener.ResultListener;
import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.userinfo.UserInfo;
import com.mo.share.sdk.util.GenderUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.mo.share.sdk.wechat.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 微博分享
 */
public class WeiboPlatform extends SharePlatform implements IWeiboHandler.Response {
    private static final String TAG = WeiboPlatform.class.getSimpleName();
    /**
     * Receives the outcome of the most recent shareLink or shareImage.
     */
    private ShareListener pendingListener;
    /**
     * Set by authorize; receives login failures and the raw profile JSON.
     */
    private ResultListener dataListener;
    private SsoAuthListener ssoListener;
    private SsoHandler ssoHandler;
    private IWeiboShareAPI shareApi;
    /**
     * Last token parsed from a login; it is written to WeiboTokenStore when its session is valid.
     */
    private Oauth2AccessToken authToken;
    private String appKey;
    private AuthInfo webAuth;
    private final String redirectUrl = "http://weibo.com";
    /**
     * Scopes requested at login; share requests built in sendMultiMessage use a separate AuthInfo
     * with the scope all.
     */
    private final String scope =
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private boolean ssoAvailable;

    /**
     * Login callback bound to dataListener: only a parsed token with a valid session goes on to
     * saving and the profile request, and every other outcome ends in onError or onCancel with
     * platform 2.
     */
    class SsoAuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // Builds the token from the login bundle; a null token or an invalid session is
            // reported as an error below.
            authToken = Oauth2AccessToken.parseAccessToken(values);
            LogUtils.info("SocialSina", "token parsed = " + (authToken != null));
            if (authToken != null && authToken.isSessionValid()) {
                // Saving before the profile request lets later shares find this token in
                // sendMultiMessage.
                WeiboTokenStore.saveToken(activity, authToken);
                fetchUserInfo(authToken.getAccessToken(), authToken.getUid());
            } else {
                // 2 为新浪微博平台编号
                dataListener.onError(2);
            }
        }

        @Override
        public void onCancel() {
            dataListener.onCancel(2);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            dataListener.onError(2);
        }
    }

    public WeiboPlatform(Activity currentActivity, String appKey) {
        this.activity = currentActivity;
        this.appKey = appKey;

        ssoListener = new SsoAuthListener();
        // AuthInfo for login, built from redirectUrl and the scope list and shared with the
        // SsoHandler.
        webAuth = new AuthInfo(activity, this.appKey, redirectUrl, scope);
        ssoHandler = new SsoHandler(activity, webAuth);
        if (DateFormats.debugEnabled) com.sina.weibo.sdk.openapi.WBAPIFactory.createWBAPI(activity).setLoggerEnable(true);
        shareApi = WeiboShareSDK.createWeiboAPI(activity, appKey);
        ssoAvailable = shareApi.isWeiboAppInstalled();
        // Registers the app key with the share API before any request is sent.
        shareApi.registerApp();
        // If this activity was started with a Weibo response, that response is dispatched to
        // onResponse now.
        shareApi.handleWeiboResponse(activity.getIntent(), this);
    }

    @Override
    public void authorize(ResultListener resultListener) {
        this.dataListener = resultListener;
        // The result arrives through onActivityResult, which hands it to ssoHandler and so to
        // ssoListener.
        ssoHandler.authorize(ssoListener);
    }

    @Override
    public void shareLink(ShareContent content, ShareListener shareListener) {
        this.pendingListener = shareListener;
        // The image path serves both as the attached image and as the webpage thumbnail.
        postWebpage(content.url, content.title, content.imagePath, content.description);
    }

    @Override
    public void shareImage(ShareContent content, ShareListener shareListener) {
        this.pendingListener = shareListener;
        sendImage(content.title, content.imagePath);
    }

    private TextObject createTextObject(String value) {
        TextObject textObject = new TextObject();
        textObject.text = value;
        return textObject;
    }

    private ImageObject createImageObject(String imgUrl) {
        // Returns null when the path is null or the image cannot be loaded, which leaves the
        // message without an image.
        if (imgUrl != null) {
            ImageObject imageObject = new ImageObject();
            Bitmap imgBitmap = loadImage(imgUrl);
            if (imgBitmap != null) {
                imageObject.setImageData(imgBitmap);
                return imageObject;
            }
        }
        return null;
    }

    /**
     * 缩放图片
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public Bitmap scaleBitmap(Bitmap bitmap, double w, double h) {
        // Scale factors are target size over current size; for example, 800 by 600 scaled to 400
        // by 300 gives 0.5 on each axis.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, so the scaled result is smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private Bitmap compressBitmap(Bitmap bitmap) {
        // 最大不能大于30K
        final int PIC_THUMB_MAX = 30;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes at quality 100 only to measure the size; the bytes are discarded and a bitmap is
        // returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        // Counts whole kilobytes, truncated, so 30.9 KB counts as 30 and the bitmap is left
        // unscaled.
        int size = bytes.length / 1024;
        if (size > PIC_THUMB_MAX) {
            // Each side is divided by the square root of the size ratio, so the pixel count falls
            // by that ratio: 120 KB gives ratio 4 and root 2, and a 1000 by 800 bitmap becomes 500
            // by 400.
            double bit = (double) size / PIC_THUMB_MAX;
            double ex = Math.sqrt(bit);
            double w = (double) bitmap.getWidth() / ex;
            double h = (double) bitmap.getHeight() / ex;
            bitmap = scaleBitmap(bitmap, w, h);
        }
        return bitmap;
    }

    private WebpageObject createWebpageObject(String url, String title, String iconUrl, String desc) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh random identifier for each message.
        mediaObject.identify = java.util.UUID.randomUUID().toString();
        mediaObject.title = title; // 标题
        mediaObject.actionUrl = url;
        mediaObject.description = desc; // 网页描述
        Bitmap loadBitmap;
        // With no icon path, the app launcher icon becomes the thumbnail; a path that fails to
        // load leaves thumbData unset.
        if (iconUrl == null) {
            loadBitmap = BitmapFactory.decodeResource(AppUtils2.getResources(), R.drawable.ic_launcher);
        } else {
            loadBitmap = loadImage(iconUrl); // 展示预览图
        }
        if (loadBitmap != null) {
            ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
            // Thumbnail bytes are a JPEG at quality 85 of the already shrunk bitmap.
            loadBitmap.compress(Bitmap.CompressFormat.JPEG, 85, thumbStream);
            mediaObject.thumbData = thumbStream.toByteArray();
        }
        return mediaObject;
    }

    private void sendWebpage(String url, String title, String iconUrl, String desc) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // Title and description are joined with no separator; for example, Hello and World give
        // HelloWorld.
        message.textObject = createTextObject(title + desc);
        // The icon file is loaded here and loaded again inside createWebpageObject.
        message.imageObject = createImageObject(iconUrl);
        message.mediaObject = createWebpageObject(url, title, iconUrl, desc);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        sendMultiMessage(request);
    }

    public Bitmap loadImage(String filePath) {
        // Loads through ImageUtil.loadRotatedBitmap and shrinks the result with compressBitmap; a
        // null result is returned unchanged.
        Bitmap bitmap = ImageUtil.loadRotatedBitmap(filePath);
        if (null != bitmap) {
            bitmap = compressBitmap(bitmap);
        }
        return bitmap;
    }

    private void sendImage(String title, String filePath) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = createTextObject(title);
        message.imageObject = createImageObject(filePath);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        sendMultiMessage(request);
    }

    private void sendMultiMessage(BaseRequest request) {
        // Share requests carry the scope all, separate from the login scope list.
        AuthInfo webAuthObj = new AuthInfo(activity, appKey, redirectUrl, "all");
        // For a non-null context loadToken always builds a token, filled from empty-string
        // defaults when nothing was saved, so the token sent may be empty.
        Oauth2AccessToken weiboToken = WeiboTokenStore.loadToken(activity);
        String accessToken = "";
        if (weiboToken != null) {
            accessToken = weiboToken.getAccessToken();
        }
        LogUtils.info(TAG, "has token = " + !TextUtils.isEmpty(accessToken));
        // The outcome of the request reaches pendingListener through this listener.
        shareApi.sendRequest(activity, request, webAuthObj, accessToken, new WeiboAuthListener() {
            @Override
            public void onCancel() {
                pendingListener.onCancel(2);
            }

            @Override
            public void onWeiboException(WeiboException exception) {
                LogUtils.info(TAG, "onWeiboException:" + exception.getMessage());
                pendingListener.onError(2);
            }

            @Override
            public void onComplete(Bundle values) {
                LogUtils.info(TAG, "onComplete");
                // Any token returned with a completed share replaces the stored one; saveToken
                // skips a null token.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                WeiboTokenStore.saveToken(activity, newToken);
                pendingListener.onComplete(2, null);
            }
        });
    }

    private void postWebpage(String url, String text, String imageUrl, String description) {
        sendWebpage(url, text, imageUrl, description);
    }

    @Override
    public void onResponse(BaseResponse result) {
        LogUtils.debug(TAG, "onResponse");
        // Shows a toast for codes 0, 1 and 2 with success, cancel and failure text; other codes
        // are ignored, and no listener is called in any case.
        switch (result.errCode) {
            case 0:
                Toast.makeText(activity, "成功！！", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(activity, "用户取消！！", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(activity, result.errMsg + ":失败！！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needed for SSO login: forwards the activity result to ssoHandler, which then calls
        // ssoListener.
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void handleIntent(Intent intent, IWeiboHandler.Response baseResponse) {
        // Passes a newly delivered intent to the share API, so its response reaches the given
        // handler.
        shareApi.handleWeiboResponse(intent, baseResponse);
    }

    @Override
    public UserInfo parseUser(JSONObject userData) {
        // Maps gender, large avatar, screen name and string id from a users/show response; returns
        // null for null input.
        UserInfo userInfo = null;
        if (userData != null) {
            userInfo = new UserInfo();
            userInfo.sex = GenderUtil.parseGender(userData.optString("gender"));
            userInfo.avatarUrl = userData.optString("avatar_large");
            userInfo.nickname = userData.optString("name");
            userInfo.token = userData.optString("idstr");
        }
        return userInfo;
    }

    public void fetchUserInfo(String accessToken, String uid) {
        // The token, app key and uid are appended as query parameters without encoding.
        String url = "https://api.weibo.com/2/users/show.json?access_token=" + accessToken + "&source=" + appKey + "&uid=" + uid;
        HttpClient.get(url, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The raw profile JSON is passed on; parseUser is the mapping for this shape.
                dataListener.onComplete(2, jsonObject);
            }

            @Override
            public void onError(HttpError httpError) {
                dataListener.onError(2);
            }
        });
    }
}
