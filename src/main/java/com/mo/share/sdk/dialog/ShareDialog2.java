/*
 * Builds a share popup that offers WeChat chat, WeChat Moments and Weibo under a Chinese locale,
 * or Facebook and Twitter otherwise, and sends the stored content to the tapped platform.
 * createDialog must run first: it stores the content, inflates the layout and wires each button to
 * onClick. onClick closes the dialog, checks that WeChat is installed where needed, and maps the
 * button to a numeric type that shareTo turns into a SharePlatform. That platform is kept in
 * currentPlatform, so the host activity can forward activity results and Weibo responses to it
 * later.
 */
package com.mo.share.sdk.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.mo.share.sdk.SharePlatform;
import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.content.ShareContent;
import com.mo.share.sdk.wechat.FacebookPlatform;
import com.mo.share.sdk.wechat.TwitterPlatform;
import com.mo.share.sdk.wechat.WeiboPlatform;
import com.mo.share.sdk.wechat.WechatShare;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareDialog2 implements View.OnClickListener {
	private BaseActivity activity;
	private String imagePath;
	private String url;
	private String title;
	private String description;
	private boolean isImageShare;
	
	private Dialog dialog;
	
	private LayoutInflater inflater;
	
	private View rootView;
	private TextView wechatFriendsView;
	private TextView wechatMomentsView;
	private TextView weiboView;
	
	private TextView facebookView;
	private TextView twitterView;
	
	/**
	 * Last platform picked in shareTo, null until the first tap. It stays set after the share so
	 * handleActivityResult and handleWeiboResponse can reach it.
	 */
	private SharePlatform currentPlatform;
	
	private final String wechatPackageName = "com.tencent.mm";
	private int shareMode = 0;
	private boolean idle = true;
	
	public ShareDialog2(){
		
	}
	
	public Dialog createDialog(BaseActivity activity, String description, String imagePath, String url, String title, boolean isImage){
		this.isImageShare = isImage;
		this.activity = activity;
		this.url = url;
		this.imagePath = imagePath;
		this.title = title;
		// A null description becomes empty and any other gets "..." appended, so "Great read" is
		// shared as "Great read...". Title and url are kept exactly as given.
		if(description == null){
			this.description = "";
		}else{
			this.description = description+"...";
		}
		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(R.layout.dialog_share, null);
		wechatFriendsView = (TextView)rootView.findViewById(R.id.share_wechat_friends);
		wechatMomentsView = (TextView)rootView.findViewById(R.id.share_wechat_moments);
		weiboView = (TextView)rootView.findViewById(R.id.share_sina);
		
		facebookView = (TextView)rootView.findViewById(R.id.share_facebook);
		twitterView = (TextView)rootView.findViewById(R.id.share_twitter);
		
		
		if(AppUtil.isChineseLocale()){
			wechatFriendsView.setVisibility(View.VISIBLE);
			wechatMomentsView.setVisibility(View.VISIBLE);
			weiboView.setVisibility(View.VISIBLE);
			facebookView.setVisibility(View.GONE);
			twitterView.setVisibility(View.GONE);
		}else{
			wechatFriendsView.setVisibility(View.GONE);
			wechatMomentsView.setVisibility(View.GONE);
			weiboView.setVisibility(View.GONE);
			facebookView.setVisibility(View.VISIBLE);
			twitterView.setVisibility(View.VISIBLE);
		}
		// The share_dialog style is used with a light 0.2 dim behind it, centered, and with the
		// decor padding removed so the layout sits against the window edges.
		dialog = new Dialog(activity, R.style.share_dialog);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.2f;
		params.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(params);
		dialog.setContentView(rootView);
		
		wechatFriendsView.setOnClickListener(this);
		wechatMomentsView.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		facebookView.setOnClickListener(this);
		twitterView.setOnClickListener(this);
		
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		idle = false;
		return dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog closes before any branch runs, so even a WeChat tap that ends in the
		// not-installed toast leaves it dismissed.
		dismissDialog();
		switch (v.getId()) {
		case R.id.share_wechat_friends://对应SendMessageToWX.Req.WXSceneSession
			if(AppUtil.isAppInstalled(wechatPackageName)){
				this.shareTo(false, 12, false);
			}else{
				AppUtils2.showToast(R.string.share_no_install_wechat);
			}
			break;
		case R.id.share_wechat_moments://对应SendMessageToWX.Req.WXSceneTimeline
			if(AppUtil.isAppInstalled(wechatPackageName)){
				this.shareTo(false, 1, false);
			}else{
				AppUtils2.showToast(R.string.share_no_install_wechat);
			}
			break;
		case R.id.share_sina:
			this.shareTo(false, 2, false);
			break;
		case R.id.share_facebook:
			this.shareTo(false, 5, false);
			break;
		case R.id.share_twitter:
			this.shareTo(false, 6, false);
			break;
		}
	}

	private void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * Each call builds a new platform object and replaces currentPlatform, taking credentials from
	 * string resources. Example: a Twitter tap passes 6, so a TwitterPlatform gets the twitter key
	 * and secret.
	 */
	private void shareTo(boolean needAuth, int shareType, boolean addUserId){
		switch (shareType) {
		case 1://对应SendMessageToWX.Req.WXSceneTimeline
		case 12://对应SendMessageToWX.Req.WXSceneSession
			currentPlatform = new WechatShare(activity, AppUtils2.getString(R.string.wechat_appid), AppUtils2.getString(R.string.wechat_secret));
			((WechatShare)currentPlatform).setScene(shareType);
			break;
		case 2:
			currentPlatform = new WeiboPlatform(activity, AppUtils2.getString(R.string.weibo_appid));
			break;
		case 5:
			currentPlatform = new FacebookPlatform(activity);
			break;
		case 6:
			currentPlatform = new TwitterPlatform(activity, AppUtils2.getString(R.string.twitter_key), AppUtils2.getString(R.string.twitter_secret));
			break;

		default:
			break;
		}
		// A fresh ShareContent is filled from the fields saved by createDialog. isImageShare then
		// decides between shareImage and shareLink.
		if(currentPlatform != null){
			ShareContent content = new ShareContent();
			content.url = url;
			content.imagePath = imagePath;
			content.title = title;
			content.description = description;
			// Each outcome only shows a toast; nothing else follows.
			ShareListener listener = new ShareListener() {

				@Override
				public void onComplete(int platformId, Object data) {
					AppUtils2.showToast(R.string.share_succ);
				}

				@Override
				public void onError(int platformId) {
					AppUtils2.showToast(R.string.share_fail);
				}

				@Override
				public void onCancel(int platformId) {
					AppUtils2.showToast(R.string.share_cancel);
				}
			};
			if(this.isImageShare){
				currentPlatform.shareImage(content, listener);
			}else{
				currentPlatform.shareLink(content, listener);
			}
		}
	}
	
	/**
	 * Forwards to whichever platform was chosen last, and does nothing when no share has been
	 * started.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		if(currentPlatform != null){
			currentPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response){
		if(currentPlatform != null){
			currentPlatform.handleIntent(intent, response);
		}
		
	}
	
	private static Toast toast;
	private static Runnable cancelToastTask = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};
	private static Handler handler = new Handler();
}
