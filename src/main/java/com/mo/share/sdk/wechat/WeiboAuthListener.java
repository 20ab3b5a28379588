package com.mo.share.sdk.wechat;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权/分享回调
 */
public interface WeiboAuthListener {
    //授权成功, values 为授权信息
    void onComplete(Bundle values);

    //取消
    void onCancel();

    //异常
    void onWeiboException(WeiboException e);
}
