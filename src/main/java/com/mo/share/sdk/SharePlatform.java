package com.mo.share.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mo.share.sdk.content.ShareContent;
import com.mo.share.sdk.listener.ResultListener;
import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.userinfo.UserInfo;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.json.JSONObject;

/**
 * @描述： 基类
 *
 */
public abstract class SharePlatform {
    /** 是否可用. */
    public final boolean enabled = true;

    /** 当前的activity */
    protected Activity activity;

    /** 登录授权监听 */
    protected ResultListener resultListener;

    /** 分享监听 */
    protected ShareListener shareListener;

    /**
     * 授权登录
     *
     * @param resultListener 登录授权监听
     */
    public abstract void authorize(ResultListener resultListener);

    /**
     * 分享链接
     *
     * @param content
     * @param shareListener
     */
    public abstract void shareLink(ShareContent content, ShareListener shareListener);

    /**
     * 分享图片
     *
     * @param content
     * @param shareListener
     */
    public abstract void shareImage(ShareContent content, ShareListener shareListener);


    /**
     * 启动activity返回
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 处理intent
     *
     * @param intent
     * @param baseResponse
     */
    public abstract void handleIntent(Intent intent, IWeiboHandler.Response baseResponse);

    /**
     * 对目标平台注册的应用可以获取到的用户数据进行格式化，然后返回对应的参数model
     *
     * @param data
     * @return
     */
    public abstract UserInfo parseUser(JSONObject data);
}
