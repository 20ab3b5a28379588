/*
 * Bottom-anchored share dialog. It reads a title, text, link, image path and image flag from its
 * arguments and shows a row of tagged targets. A click passes the tag to an optional
 * OnItemClickListener, starts a share for tags 1 and 2, and then dismisses the dialog. startShare
 * builds a SharePlatform for the requested type, fills a ShareContent from the argument fields,
 * and shares it as an image or a link, with a toast for completion, cancel or error. The chosen
 * handler stays in shareHandler so that the host can pass activity results and Weibo intents on to
 * it.
 */
package com.zenvonix.msm.ui.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonix.cblib.common.fragment.BaseDialogFragment;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.mo.share.sdk.SharePlatform;
import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.content.ShareContent;
import com.mo.share.sdk.wechat.FacebookPlatform;
import com.mo.share.sdk.wechat.TwitterPlatform;
import com.mo.share.sdk.wechat.WechatShare;
import com.mo.share.sdk.wechat.WeiboPlatform;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 分享自定义底部弹出框
 */
public class ShareDialog2 extends BaseDialogFragment implements View.OnClickListener {
    private TextView facebookView;
    private TextView twitterView;
    private TextView refreshView;
    private TextView copyView;
    private TextView browserView;
    private Button cancelButton;
    /**
     * These fields are filled from the arguments in loadData; a missing key leaves null, or false
     * for isImage.
     */
    private String title;
    private String content;
    private String topicUrl;
    private String path;
    /**
     * Handler of the latest share. It stays null until startShare matches a type and is then kept
     * for the two forwarding methods at the end.
     */
    private SharePlatform shareHandler;
    private boolean isImage;
    /**
     * Optional; when it is null, clicks still share and dismiss.
     */
    OnItemClickListener itemClickListener;

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onStart in the fragment lifecycle, so the size set here stretches the
        // window to full height as well as full width, while the bottom gravity set in onStart is
        // kept.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_share_dialog, null);
    }

    @Override
    protected void setupViews() {

        facebookView = (TextView) findViewById(R.id.tv_facebook);

        twitterView = (TextView) findViewById(R.id.tv_twitter);

        refreshView = (TextView) findViewById(R.id.tv_refresh);

        copyView = (TextView) findViewById(R.id.tv_copy);

        browserView = (TextView) findViewById(R.id.tv_browser);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // onClick switches on these tags and passes them to the listener. 1 shares through
        // FacebookPlatform and 2 through TwitterPlatform; 0, 3, 4 and 5 only report and dismiss.
        cancelButton.setTag(0);
        facebookView.setTag(1);
        twitterView.setTag(2);
        refreshView.setTag(3);
        copyView.setTag(4);
        browserView.setTag(5);

        setStyle(STYLE_NO_TITLE, R.style.GuideDialogFragment);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30b3b3b3")));
    }

    @Override
    protected void loadData() {
        // With no arguments every field keeps its default, so a share sends a null title, text,
        // link and image path and goes through shareLink.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
            topicUrl = args.getString("topic_url");
            path = args.getString("path");
            isImage = args.getBoolean("isImage");
        }
    }

    @Override
    protected void bindListeners() {
        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        browserView.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        // The backdrop gets the same listener; onClick tells it apart by its id, not by a tag.
        findViewById(R.id.ll_share_bg).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Pins the dialog to the bottom edge at full width; onResume sets the height.
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The backdrop only dismisses. Every other view shares and dismisses, and reports to the
        // listener when one has been set.
        if(v.getId() == R.id.ll_share_bg){
            this.dismissAllowingStateLoss();
        }else {
            Object tag = v.getTag();
            // A view with no tag counts as index 0, the same as the cancel button. Tags are stored
            // as Integer, so the cast below unboxes them.
            int index = 0;
            if (tag != null) {
                index = (int)tag;
            }
            if (itemClickListener != null) {
                // The listener hears the index before the share starts and before the dialog is
                // dismissed.
                itemClickListener.onItemClick(index);
            }
            switch (index) {
                case 1:
                    // In startShare, flag 5 selects FacebookPlatform and flag 6 selects
                    // TwitterPlatform.
                    startShare(false, 5, false);
                    break;

                case 2:
                    startShare(false, 6, false);
                    break;
            }
            // Allowing state loss lets a click that arrives after the host saved its state still
            // close the dialog instead of throwing.
            this.dismissAllowingStateLoss();
        }

    }

    private void startShare(boolean isMoment, int flag, boolean isText) {
        BaseActivity activity = (BaseActivity) getActivity();

        // Types 1 and 12 build a WechatShare from the resource app id and secret, 2 builds a
        // WeiboPlatform, 5 a FacebookPlatform and 6 a TwitterPlatform. Any other value leaves
        // shareHandler as it was, so an earlier handler is reused.
        switch (flag) {
            case 1:
            case 12:
                WechatShare wAPI = new WechatShare(activity, getString(R.string.wechat_appid), getString(R.string.wechat_secret));
                shareHandler = wAPI;
                // the share type doubles as the WeChat scene
                wAPI.setScene(flag);
                break;

            case 2:
                WeiboPlatform weiUtils = new WeiboPlatform(activity, getString(R.string.weibo_appid));

                shareHandler = weiUtils;
                break;
            case 5:
                FacebookPlatform facebookPlatform = new FacebookPlatform(activity);
                shareHandler = facebookPlatform;
                break;
            case 6:
                TwitterPlatform twitterPlatform = new TwitterPlatform(activity, getString(R.string.twitter_key), getString(R.string.twitter_secret));
                shareHandler = twitterPlatform;
                break;
        }

        // This is null only when no type has matched on this call or any earlier one; in that case
        // nothing is shared and no toast appears.
        if (shareHandler != null) {
            ShareContent shareObject = new ShareContent();
            shareObject.url = topicUrl;
            shareObject.imagePath = path;
            shareObject.title = title;
            shareObject.description = content;


            ShareListener listener = new ShareListener() {
                @Override
                public void onComplete(int type, Object result) {
                    AppUtils2.showToast(R.string.share_succ);
                }

                @Override
                public void onCancel(int type) {
                    AppUtils2.showToast(R.string.share_cancel);
                }

                @Override
                public void onError(int type) {
                    AppUtils2.showToast(R.string.share_fail);
                }
            };

            // isImage picks the call: true sends the ShareContent through shareImage, otherwise it
            // goes through shareLink, with the same fields either way.
            if (isImage) {
                shareHandler.shareImage(shareObject, listener);
            } else {
                shareHandler.shareLink(shareObject, listener);
            }

        }

    }

    /**
     * Hands an activity result to the latest share handler; before any share has started it does
     * nothing.
     */
    public void onShareActivityResult(int requestCode, int resultCode, Intent data){
        if(shareHandler!=null){
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes an incoming intent and Weibo response listener to the latest handler's handleIntent,
     * and does nothing when no share has started.
     */
    public void onWeiboResponse(Intent intent, IWeiboHandler.Response listener){
        if(shareHandler!=null){
            shareHandler.handleIntent(intent, listener);
        }
    }
}
