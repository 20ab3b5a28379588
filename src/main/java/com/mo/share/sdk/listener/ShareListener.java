package com.mo.share.sdk.listener;

/**
 * @描述： 分享
 * 
 */
public interface ShareListener {
		//分享成功
        void onComplete(int platformId, Object data);
        
        //分享取消
        void onCancel(int platformId);
        
        //分享异常
        void onError(int platformId);
}
