package com.mo.share.sdk.listener;

/**
 * @描述： 登录授权
 */
public interface ResultListener {
    //授权成功
    void onComplete(int platformId, Object data);

    //授权取消
    void onCancel(int platformId);

    //授权异常
    void onError(int platformId);
}
