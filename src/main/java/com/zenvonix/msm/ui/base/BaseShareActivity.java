/*
 * A base share activity: a Weibo result arrives through onNewIntent and
 * BaseActivity.handleResponse, then onResponse. onResponse turns error codes 0, 1 and 2 into
 * success, cancel and failure toasts and notifies the static shareCallback that
 * BaseActivity.setShareCallback set. Activity results are passed to authorizeCallBack for share
 * authorization.
 */
package com.zenvonix.msm.ui.base;

import android.content.Intent;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class BaseShareActivity extends BaseActivity implements IWeiboHandler.Response {
	private static final String TAG = BaseShareActivity.class.getSimpleName();

	@Override
	protected void onNewIntent(Intent intent) {
		handleResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		LogUtils.info(TAG, "onResponse = "+baseResp.errMsg);
		// Codes other than 0, 1 and 2 produce no toast and no callback. The callback always
		// receives 0 as its argument.
		switch (baseResp.errCode) {
			case 0:
                AppUtils2.showToast(R.string.share_succ);
                if (shareCallback != null) {
                    shareCallback.onComplete(0, null);
                }
				break;
			case 1:
				AppUtils2.showToast(R.string.share_cancel);
                if (shareCallback != null) {
                    shareCallback.onCancel(0);
                }
				break;
			case 2:
				AppUtils2.showToast(R.string.share_fail);
                if (shareCallback != null) {
                    shareCallback.onError(0);
                }
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Does not pass the result to BaseActivity.onActivityResult, so it is not routed to any
		// fragment.
		LogUtils.info("SkinProductDetailActivity", "requestCode："+requestCode);
		//分享授权回调
		authorizeCallBack(requestCode, resultCode, data);
	}
}
