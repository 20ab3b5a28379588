/*
 * Splash screen that blocks entry until four runtime permissions are held. loadData calls
 * checkPermissions; once camera, location and storage access are granted, it starts push,
 * registers analysis group names, and after 1200 ms goes to MainActivity if a stored user exists
 * or to LoginActivity otherwise. Missing permissions are requested with code 4097; because
 * checkPermissions carries that code, EasyPermissions re-runs it after the grant. A permanent
 * denial shows a settings dialog, and a result returning under 16061 either finishes the screen or
 * checks again.
 */
package com.zenvonix.msm.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.msm.R;
import com.zenvonix.msm.getui.GetuiPushService;
import com.zenvonix.msm.ui.devices.mirror.analysis.AnalysisTitles;
import com.zenvonix.msm.ui.login.LoginActivity;
import com.zenvonix.user.manager.UserSessionManager;
import com.igexin.sdk.PushManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class WelcomeActivity extends CommonActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Kept from the last denial so onActivityResult can test it again; null until a denial occurs.
     */
    List<String> deniedPermissions;
    private final int requestCode = 4097;
    private boolean enteredMain;

    @Override
    protected int getLayoutId() {
        // Has to run before the layout is set, so it is called from getLayoutId, which supplies
        // that layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
    /**
     * The no-animation flag and overridePendingTransition(0, 0) together suppress the transition.
     * enteredMain is set before finish so that onDestroy sees it.
     */
    private void enterMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        enteredMain = true;
        finish();
    }

    @Override
    protected void loadData() {
        checkPermissions();
    }

    private void initPush() {
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
        // The push client id is cached right after initialization.
        ServiceLocator.getCacheManager().setClientId(PushManager.getInstance().getClientid(WelcomeActivity.this));
        AnalysisTitles.registerGroupNames();
        // The Handler is created on the main thread, so the login check runs there 1200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLoginAndEnter();
            }
        }, 1200);
    }

    /**
     * The login route does not finish the splash, so it stays beneath LoginActivity and its
     * onDestroy clears the session only when it is later destroyed.
     */
    private void checkLoginAndEnter() {
        if (AppUtil.toUser(UserDatabase.getInstance(AppUtils2.getContext()).getUser()) != null) {
            enterMain();
        } else {
            AppUtils2.startActivity(this, LoginActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs when the splash is destroyed, except right after enterMain finishes it.
        if (!enteredMain) {
            UserSessionManager.getInstance().clear();
        }
    }

    @AfterPermissionGranted(4097)
    public void checkPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            LogUtils.debug(tag, "checkPermissions pass ");
            initPush();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_reject_text),
                    requestCode, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        LogUtils.debug(tag, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug(tag, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        deniedPermissions = perms;
        // The settings dialog appears only when at least one permission is permanently denied;
        // otherwise the next check can ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {
            showSettingsDialog(R.string.permission_reject_text);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 16061, the screen closes if any of the last denied permissions is still
        // permanently denied; otherwise the whole permission check runs again.
        if (requestCode == 16061 && EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {
            LogUtils.logError(tag, "checkPermissions denied, can not run !");
            finish();
        } else if (requestCode == 16061) {
            checkPermissions();
        }
    }

}
