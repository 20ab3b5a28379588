/*
 * Share screen that shows a ShareDialog2 and hands the chosen platform to the social SDK. The
 * share content and an AccountConfig result callback come from UserSessionManager. Picking a
 * platform starts the share and closes the screen at once. Later share outcomes reach
 * AccountConfig through ShareResultListener, while the next button and back each report a cancel.
 * The dialog is dismissed when the activity stops.
 */
package com.zenvonix.user.view.activity;

import android.app.Activity;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.user.R;
import com.zenvonix.user.listener.AccountConfig;
import com.zenvonix.user.manager.UserSessionManager;
import com.zenvonix.user.view.widget.ShareDialog2;
import com.tsy.sdk.social.PlatformType;

public class UserShareDialogActivity extends UserLoginCommonActivity {

    ShareDialog2 shareDialog;
    com.tsy.sdk.social.d.a shareContent;
    AccountConfig shareCallback;
    private final String wechatPackageName="com.tencent.mm";
    @Override
    protected int getLayoutId() {
        // Uses the same layout resource as the login dialog screen.
        return R.layout.activity_login_dialog;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        showShareDialog(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop rather than on destroy, and nulled so that a later stop does not
        // dismiss it again.
        if(null != shareDialog){
            shareDialog.dismiss();
            shareDialog=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showShareDialog(Activity activity) {
        shareContent = UserSessionManager.getInstance().getSocialManager();
        shareCallback = UserSessionManager.getInstance().getConfig();

        shareDialog = new ShareDialog2(activity);
        shareDialog.setListener(new ShareDialog2.ShareListener() {
            @Override
            public void onPlatformShare(PlatformType platform) {
                switch (platform){
                    case WEI_XIN :
                    case WEI_XIN_CIRCLE:
                        if(!AppUtil.isAppInstalled(wechatPackageName)){
                            //TODO 提示没有安装微信
                        }
                        break;
                }
                // The share starts only when content is present and the activity is not finishing;
                // either way the screen then closes without waiting for the result.
                if(null != shareContent && !UserShareDialogActivity.this.isFinishing()){
                    socialSdk.doShare(activity, platform, shareContent, new ShareResultListener());
                }
                finishIfActive();
            }

            @Override
            public void onNextClick() {
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }
                finishIfActive();
            }
        });
        shareDialog.showDialog();
    }

    @Override
    public void onBackPressed() {
        // Pressing back also counts as a cancelled share for the callback.
        super.onBackPressed();
        if (shareCallback != null) {
            shareCallback.onShareCancel();
        }
    }

    private void finishIfActive(){
        // Several paths can close the screen: a platform pick closes it at once, and a share
        // result may call this again later, so a second call returns early.
        if(this.isFinishing()){
            return;
        }
        finish();
        overridePendingTransition(com.zenvonix.cblib.R.anim.slide_in_from_bottom,
                com.zenvonix.cblib.R.anim.slide_out_to_bottom);
    }

    //用于第三方平台分享结果回调
    public class ShareResultListener implements com.tsy.sdk.social.b.c {

        @Override
        public void a(PlatformType platformType) {
            if (shareCallback != null) {
                shareCallback.onShareSuccess();
            }
            finishIfActive();
        }

        @Override
        public void a(PlatformType platformType, String errorMsg) {
            if (shareCallback != null) {
                shareCallback.onShareFailed();
            }
            finishIfActive();
        }

        @Override
        public void b(PlatformType platformType) {
            if (shareCallback != null) {
                shareCallback.onShareCancel();
            }
            finishIfActive();
        }


    }//end-class  ShareResultListener
}
