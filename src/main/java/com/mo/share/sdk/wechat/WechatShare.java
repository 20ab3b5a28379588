/*
 * Shares links and images to WeChat and requests WeChat login through the WeChat open SDK. The
 * scene set by setScene picks a chat session (12) or the Moments timeline (any other value). For
 * shareLink, toThumbBytes encodes the chosen bitmap into a thumbnail, and compressToLimit then
 * shrinks it until it is at most maxThumbSize bytes. parseUser maps a JSON profile into UserInfo,
 * and the result callbacks only call reportEvent.
 */
package com.mo.share.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.mo.share.sdk.SharePlatform;
import com.mo.share.sdk.listener.ResultListener;
import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.content.ShareContent;
import com.mo.share.sdk.userinfo.UserInfo;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class WechatShare extends SharePlatform {
	
	/**
	 * Upper bound in bytes (32 KB) for thumbData. compressToLimit loops until its output is no
	 * larger than this.
	 */
	private final int maxThumbSize = 32768;
	
	private IWXAPI wxApi;
	private String secret;
	private int scene;
	
	public WechatShare(Activity activity, String appId, String secret){
		super();
		this.activity = activity;
		this.secret = secret;
		wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
	}
	
	// Event reporting is disabled.
	private void reportEvent(String event){
	}
	
	@Override
	public void authorize(ResultListener listener) {
		reportEvent("login");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		// Only whether the request was handed over is logged. The listener is not called here.
		boolean ok = wxApi.sendReq(req);
		LogUtils.logError("SocialWechat", "sendReq:"+ok);
	}

	@Override
	public void shareLink(ShareContent content, ShareListener listener) {
		reportEvent("share");
		Bitmap bm = null;
		boolean isJpeg = false;
		// Without an image path, the launcher icon becomes the thumbnail and PNG is used. With
		// one, a path ending in jpg or jpeg in any letter case, such as "/a/b.JPG", selects JPEG.
		if(content.imagePath == null){
			bm = BitmapFactory.decodeResource(AppUtils2.getResources(), R.drawable.ic_launcher);
		}else{
			bm = BitmapFactory.decodeFile(content.imagePath);
			isJpeg = content.imagePath.toLowerCase(Locale.getDefault()).endsWith("jpg") || content.imagePath.toLowerCase(Locale.getDefault()).endsWith("jpeg");
		}
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.title;
        msg.description = content.description;
        // needRecycle is true, so bm is recycled inside toThumbBytes and must not be used after
        // this line.
        byte[] bytes = this.toThumbBytes(bm, true, isJpeg);
        msg.thumbData = bytes;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // 12 selects a chat session, anything else the moments timeline
        req.scene = this.scene == 12?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
	}

	@Override
	public void shareImage(ShareContent content, ShareListener listener) {
		// No thumbnail is built for image shares. WeChat receives only the file path and the
		// description, and no title is set.
		WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = content.imagePath;
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.mediaObject = imgObj;
        msg.description = content.description;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = this.scene == 12?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
	}

	private byte[] toThumbBytes(Bitmap image, boolean needRecycle, boolean isJpeg) {
        byte[] result = null;
        Bitmap.CompressFormat format = isJpeg?Bitmap.CompressFormat.JPEG:Bitmap.CompressFormat.PNG;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // A null bitmap leaves output empty. Decoding then fails in compressToLimit, the catch
        // below takes the exception, and null is returned as the thumbnail.
        if(image != null){
            image.compress(format, 100, output);

            // 释放图片
            if (needRecycle) {
                image.recycle();
            }
        }
        try {
            byte[] bytes = output.toByteArray();
            result = compressToLimit(bytes, format);
            output.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Re-decodes the original bytes with a growing sample size until the result fits the thumbnail limit.
    private byte[] compressToLimit(byte[] bytes, Bitmap.CompressFormat format) throws IOException {
        // Starts one below the ratio of size to limit, because the loop adds 1 before the first
        // decode. Example: 100000 bytes gives 100000/32768 ≈ 3.05, so the first inSampleSize is
        // ceil(3.05) = 4 and the next is 5. With 10000 bytes the value is 0.31, so inSampleSize is
        // 1 and the image decodes at full size.
        double sample = (double)bytes.length / (double)this.maxThumbSize - 1;
        ByteArrayOutputStream output;
        byte[] result;
        do {
            sample += 1d;
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            BitmapFactory.Options op = new BitmapFactory.Options();
            // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha.
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inPurgeable = true;
            op.inInputShareable = true;
            // Android's decoder may round this down to a power of two, so several passes can give
            // the same size before the output shrinks further.
            op.inSampleSize = (int)Math.ceil(sample);
            Bitmap image = BitmapFactory.decodeStream(input, null, op);
            input.close();
            // These exceptions propagate to toThumbBytes, whose catch turns them into a null
            // thumbnail.
            if (image == null) {
                throw new RuntimeException("checkArgs fail, thumbData is null");
            }
            if (image.isRecycled()) {
                throw new RuntimeException("checkArgs fail, thumbData is recycled");
            }
            output = new ByteArrayOutputStream();

            image.compress(format, 100, output);
            output.flush();
            output.close();
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
            result = output.toByteArray();
        } while (result != null && result.length > maxThumbSize);

        return result;
    }

	public void setScene(int scene) {
		this.scene = scene;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		reportEvent("authorizeCallBack");
	}
	
	@Override
	public void handleIntent(Intent intent, IWeiboHandler.Response listener) {
		this.reportEvent("handleResponse");
	}

	@Override
	public UserInfo parseUser(JSONObject obj) {
		this.reportEvent("parseJsonObject");
		// A null object returns null. Missing keys give optInt's 0 and optString's empty string.
		// sex is copied as the raw number, not passed through GenderUtil.
		UserInfo userInfo = null;
		if(obj != null){
			userInfo = new UserInfo();
			userInfo.sex = obj.optInt("sex");
			userInfo.avatarUrl = obj.optString("headimgurl");
			userInfo.nickname = obj.optString("nickname");
			userInfo.token = obj.optString("token");
		}
		return userInfo;
	}
}
