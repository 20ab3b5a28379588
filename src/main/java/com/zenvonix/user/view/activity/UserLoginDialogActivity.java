/*
 * Login screen shown as a borderless LoginDialog over this activity. loadData opens the dialog,
 * and the dialog's listener routes each user action to the base class's SMS or social login
 * methods or to the country picker. A successful login closes the activity with a slide-down
 * animation. A dismissed dialog does the same after first telling the session's LoginCallback that
 * login was aborted.
 */
package com.zenvonix.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.user.R;
import com.zenvonix.user.listener.LoginCallback;
import com.zenvonix.user.manager.UserSessionManager;
import com.zenvonix.user.view.widget.LoginDialog;
import com.tsy.sdk.social.PlatformType;

public class UserLoginDialogActivity extends UserLoginCommonActivity {

    LoginDialog loginDialog;

    @Override
    protected int getLayoutId() {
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
        showLoginDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != loginDialog){
            // The listener is detached before dismissing, so the dialog keeps no route back to
            // this destroyed activity.
            loginDialog.setListener((LoginDialog.LoginListener) null);
            loginDialog.dismiss();
            dialogListener = null;
        }

    }

    public void showLoginDialog(Activity activity) {
        loginDialog = new LoginDialog(activity);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background removes the default window frame around the dialog's own
        // layout.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        loginDialog.getWindow().setBackgroundDrawable(colorDrawable);
        loginDialog.setListener(dialogListener);
        loginDialog.showDialog();
    }

    @Override
    protected void onLoginSuccess(LoginUser loginUser) {
        super.onLoginSuccess(loginUser);
        // Closes the screen only after the base class has saved the user and notified the
        // callback.
        finishWithAnimation();
    }

    /**
     * Set up with the instance, so it already exists when loadData attaches it to the dialog.
     */
    LoginDialog.LoginListener dialogListener = new LoginDialog.LoginListener() {
        @Override
        public void onPlatformLogin(PlatformType platformType) {
            socialSdk.doOauthVerify(activity, platformType, new ThirdPartyLoginListener());
        }

        @Override
        public void onLocalPhoneClick() {
            Intent intent = new Intent(activity, LoginCountryActivity.class);
            // The chosen country comes back through the base onActivityResult, which calls the
            // initCountryRegion override below.
            activity.startActivityForResult(intent, countryRequestCode);
        }

        @Override
        public void onLogin(String phoneNumber, String vc) {
            login(phoneNumber,vc);
        }

        @Override
        public void onSendCode(String phoneNumber, String countryCode) {
            sendVCMsg(phoneNumber,countryCode);
        }

        @Override
        public void onDialogDismiss() {
            LoginCallback loginCallback = UserSessionManager.getInstance().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onLoginAborted();
            }
            finishWithAnimation();
        }
    };

    private void finishWithAnimation(){
        finish();
        overridePendingTransition(com.zenvonix.cblib.R.anim.slide_in_from_bottom,
                com.zenvonix.cblib.R.anim.slide_out_to_bottom);
    }

    @Override
    protected void showLoginError(int errorResId){
        // Base-class login errors, such as a rejected code, are shown inside the dialog.
        loginDialog.showMessage(errorResId);
    }


    @Override
    public void initCountryRegion(String countryCode,String countryRegion) {
        super.initCountryRegion(countryCode, countryRegion);
        // Keeps the dial code shown in the dialog in step with the stored value.
        loginDialog.setLocalCodeText(countryCode);

    }
}
