/*
 * Publishes tweets and signs users in to Twitter using two libraries. Twitter Kit, initialized
 * through Fabric, handles the OAuth login, while twitter4j, taken from the TwitterManager, posts
 * the status. After a successful login, the session token and secret are written to TokenStore and
 * handed to the TwitterManager. The sharePending flag is set by shareLink and shareImage and
 * cleared by authorize; it decides whether a successful login resumes the pending post or fetches
 * the user's profile for resultListener. A share that finds the manager still needing
 * authorization runs authenticate first and is posted from its success callback.
 */
package com.mo.share.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenvonix.cblib.common.utils.LogUtils;
import com.mo.share.sdk.SharePlatform;
import com.mo.share.sdk.content.ShareContent;
import com.mo.share.sdk.listener.ResultListener;
import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.plat.TokenStore;
import com.mo.share.sdk.plat.TwitterManager;
import com.mo.share.sdk.plat.TwitterStatusCode;
import com.mo.share.sdk.userinfo.UserInfo;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;

import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.auth.AccessToken;

/**
 * 推特分享
 */
public class TwitterPlatform extends SharePlatform {
    /** 客戶端 */
    TwitterApiClient apiClient;

    /** 授权客戶端 */
    TwitterAuthClient authClient;

    /** 客戶端 保持者 */
    private TwitterManager clientHolder;

    /** token 串存 */
    private TokenStore tokenStore;

    /**
     * Fully qualified class name, used as the log tag.
     */
    final String logTag = getClass().getName();

    /** 授权使用的activity */
    Activity currentActivity;

    /** 标记分享 */
    private boolean sharePending;

    /** 是否只分享内容 */
    private boolean textOnly;

    /** 分享内容的属性 */
    private ShareContent shareParams;

    public TwitterPlatform(Activity currentActivity, String consumerKey, String consumerSecret) {
        // Initialize the Twitter Kit
        TwitterAuthConfig config = new TwitterAuthConfig(consumerKey, consumerSecret);
        // Sets up Twitter Kit with the consumer credentials; the TwitterAuthClient created next
        // relies on this initialization.
        Fabric.with(currentActivity, new Twitter(config), new TweetComposer());

        authClient = new TwitterAuthClient();
        // Holds the twitter4j client; it gets the same consumer credentials and later receives the
        // access token saved after login.
        clientHolder = new TwitterManager(currentActivity.getApplication(), consumerKey, consumerSecret);
        tokenStore = new TokenStore(currentActivity);
        this.currentActivity = currentActivity;
        // Starts in login mode: a successful authentication fetches the profile rather than
        // posting.
        this.sharePending = false;
    }

    private void authenticate() {
        // Opens the Twitter login for this activity; the result comes back through
        // onActivityResult, which forwards it to authClient.
        authClient.authorize(currentActivity, new Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> object) {
                LogUtils.info(logTag, "success = " + object);
                TwitterSession session = object.data;
                // API client bound to the new session; the profile lookup below uses it.
                apiClient = new TwitterApiClient(session);

                if (object != null && object.data != null && object.data.getAuthToken() != null) {
                    LogUtils.info(logTag, "auth token received");
                    LogUtils.info(logTag, "auth token secret received");
                    // The token and secret are stored first and then read back from TokenStore to
                    // build the twitter4j AccessToken, so the manager and the store hold the same
                    // pair.
                    tokenStore.saveAccessToken(object.data.getAuthToken().token);
                    tokenStore.saveTokenSecret(object.data.getAuthToken().secret);
                    clientHolder.saveToken(new AccessToken(tokenStore.loadAccessToken(), tokenStore.loadTokenSecret()));
                }

                // A share that was waiting for login is retried now; postTweet reads shareParams,
                // and the textOnly field holds the value stored by shareLink or shareImage.
                if (sharePending) {
                    postTweet(textOnly);
                } else {
                    // verifyCredentials takes a callback, so the background task only issues the
                    // call and returns null; the result reaches resultListener as a UserInfo built
                    // by toUserInfo.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            apiClient.getAccountService().verifyCredentials(false, false, new Callback<User>() {
                                @Override
                                public void success(Result<User> userResult) {
                                    if (resultListener != null && userResult != null) {
                                        UserInfo userInfo = toUserInfo(userResult.data);
                                        // 6 为 Twitter 平台编号
                                        resultListener.onComplete(6, userInfo);
                                    }
                                }

                                @Override
                                public void failure(TwitterException exception) {
                                    resultListener.onError(6);
                                }
                            });
                            return null;
                        }
                    }.execute();
                }
            }

            @Override
            public void failure(TwitterException e) {
                LogUtils.info(logTag, "failure = " + e.getMessage());
                // Notifies whichever listeners are set; neither field is cleared after use, so a
                // listener left from an earlier request can also receive this error.
                if (shareListener != null) {
                    shareListener.onError(6);
                }
                if (resultListener != null) {
                    resultListener.onError(6);
                }
            }
        });
    }

    @Override
    public void authorize(ResultListener resultListener) {
        this.resultListener = resultListener;
        // Clearing the flag makes the next successful login report the profile instead of posting.
        this.sharePending = false;
        authenticate();
    }

    @Override
    public void shareLink(ShareContent content, ShareListener shareListener) {
        this.sharePending = true;
        this.textOnly = false;
        this.shareListener = shareListener;
        this.shareParams = content;
        // Posts the title plus the URL; if the manager still needs authorization, this triggers
        // login and the post is retried once login succeeds.
        postTweet(this.textOnly);
    }

    public void postTweet(final boolean textOnly) {
        Log.d(logTag, "onClickPost");

        // With no stored content the share fails at once.
        if (shareParams != null) {
            if (!clientHolder.needsAuthorization()) {
                // Network work runs on a new thread, so shareListener is invoked on that thread
                // and not on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String postData;
                            // Example: title Hi with url u gives "Hi u" for a link share and just
                            // "Hi" when textOnly is true.
                            if (textOnly) {
                                postData = shareParams.title;
                            } else {
                                postData = shareParams.title + " " + shareParams.url;
                            }
                            twitter4j.Twitter twitter = clientHolder.getTwitter();
                            StatusUpdate statusUpdate = new StatusUpdate(postData);
                            statusUpdate.setInReplyToStatusId(System.currentTimeMillis());
                            // An image is attached whenever imagePath is non-empty, whichever
                            // share method stored the content.
                            if (!TextUtils.isEmpty(shareParams.imagePath)) {
                                statusUpdate.setMedia(new File(shareParams.imagePath));
                            }
                            LogUtils.info(logTag, "mShareParam.shareImagePath = " + shareParams.imagePath + ",postData = " + postData);
                            twitter.updateStatus(statusUpdate);

                            shareListener.onComplete(6, "");
                        } catch (twitter4j.TwitterException e) {
                            e.printStackTrace();
                            // Only the log text depends on the status code; every twitter4j
                            // failure then reports onError(6).
                            if (TwitterStatusCode.UNABLE_NETWORK_TO_CONNECT.getCode() == e.getStatusCode()) {
                                LogUtils.logError(logTag, "TwitterException (unable to connect)");
                            } else if (TwitterStatusCode.FORBIDDEN.getCode() == e.getStatusCode()) {
                                LogUtils.logError(logTag, "TwitterException (duplicate tweet)");
                            } else {
                                LogUtils.logError(logTag, "TwitterException " + e.toString());
                            }
                            shareListener.onError(6);
                        }
                    }
                }.start();
            } else {
                // Login runs first; its success callback calls postTweet again because
                // sharePending is still true.
                authenticate();
            }
        } else {
            shareListener.onError(6);
        }
    }

    @Override
    public void shareImage(ShareContent content, ShareListener shareListener) {
        this.sharePending = true;
        // Image shares post the title without the URL; postTweet attaches the image itself from
        // imagePath.
        this.textOnly = true;
        this.shareListener = shareListener;
        this.shareParams = content;
        postTweet(this.textOnly);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Forwards the login activity result, so the callback in authenticate can fire.
            authClient.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception goes to the share listener while a share is pending and to the login
            // listener otherwise.
            if (sharePending) {
                shareListener.onError(6);
            } else {
                resultListener.onError(6);
            }
        }
    }

    @Override
    public void handleIntent(Intent intent, IWeiboHandler.Response baseResponse) {

    }

    @Override
    public UserInfo parseUser(JSONObject userData) {
        // Always returns null; Twitter users reach resultListener as a UserInfo built by
        // toUserInfo.
        return null;
    }

    /**
     * Copies the id string, display name, language and HTTPS avatar URL from the Twitter Kit user;
     * returns null for a null user.
     */
    private UserInfo toUserInfo(User user){
        UserInfo userInfo = null;
        if (user != null) {
            userInfo = new UserInfo();
            userInfo.token = user.idStr;
            userInfo.nickname = user.name;
            userInfo.language = user.lang;
            userInfo.avatarUrl = user.profileImageUrlHttps;
        }
        return userInfo;
    }
}
