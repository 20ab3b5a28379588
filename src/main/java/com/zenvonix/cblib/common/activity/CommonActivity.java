/*
 * Provides a base activity that fixes the order of setup steps and offers shared helpers for
 * permissions, a progress dialog, toasts, an app-settings prompt and a network check. onCreate
 * sets the layout a subclass names, then calls the title bar, views, listeners and data hooks in
 * that order, so each hook can rely on the ones before it. A resumed flag kept by onResume and
 * onPause decides whether the progress dialog may appear. A shared pending list and a stored
 * callback carry a permission request from requestPermission through to
 * onRequestPermissionsResult.
 */
package com.zenvonix.cblib.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.blankj.utilcode.util.NetworkUtils;
import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.bar.dialog.ProgressBarDialog;
import com.zenvonix.cblib.common.dialog.MessageDialog;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonActivity extends AppCompatActivity  {

    /**
     * Points at this same instance once onCreate has run, and is null before that.
     */
    protected Activity activity;
    /**
     * Holds the simple name of the runtime subclass, so log tags name the concrete screen.
     */
    protected final String tag = getClass().getSimpleName();

    protected TitleBar titleBar;
    /**
     * True only between onResume and onPause, and showProgress does nothing while it is false.
     */
    private boolean resumed = false;

    /**
     * Holds the last dialog built by showProgress, so it can be dismissed before a new one is
     * built or by hideProgress.
     */
    private ProgressBarDialog loadingDialog;

    /**
     * Set by each requestPermission call and invoked from onRequestPermissionsResult; a later
     * request replaces it.
     */
    private Callbacks.LoadListener permissionCallback;
    /**
     * Passed to ActivityCompat.requestPermissions; results arriving with any other code are
     * ignored.
     */
    private final int permissionRequestCode = 1;


    /**
     * onCreate :
     * 1.initExtras() :
     * 2.initTitleBar() :
     * 3.initViews() :
     * 4.initListeners() :
     * 5.loadData() :
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping saved fragment state before super.onCreate keeps the support library from
        // restoring old fragments when the activity is recreated.
        if (savedInstanceState != null) { savedInstanceState.remove("android:support:fragments"); }
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout is set before the hooks so that findViewById in initTitleBar and initViews
        // can find its views.
        setContentView(getLayoutId());
        initExtras();
        initTitleBar();
        initViews();
        initListeners();
        loadData();
    }

    /**
     * This method is private and empty, so subclasses cannot replace this step, and a subclass's
     * own private initExtras is a separate method this call never reaches.
     */
    private void initExtras() { }

    // The default did title bar rollback
    protected void initTitleBar() {
        // A layout without R.id.title_bar leaves titleBar null, and the listener is then skipped.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A navigation tap acts like the back key, so a subclass's onBackPressed
                    // override governs it too.
                    onBackPressed();
                }
            });
        }
    }

    /** initViews:init widget */
    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract int getLayoutId();

    protected abstract void loadData();

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Stores the callback and collects the permissions not yet granted. It calls onBegin at once
     * when all are granted, an empty array included; otherwise it asks the system for the missing
     * ones only.
     */
    public void requestPermission(String[] permissions, Callbacks.LoadListener callback) {
        permissionCallback = callback;
        // The list is shared across calls, so it is cleared to drop permissions left from an
        // earlier request.
        pendingPermissions.clear();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                pendingPermissions.add(permission);
            }
        }

        if (pendingPermissions.isEmpty()) {
            if (permissionCallback != null) {
                permissionCallback.onBegin();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    pendingPermissions.toArray(new String[pendingPermissions.size()]),
                    permissionRequestCode);
        }
    }

    /**
     * Holds the missing permissions from the latest requestPermission call and is visible within
     * the package.
     */
    List<String> pendingPermissions = new ArrayList<>();

    /**
     * Collects the denied permissions by index and calls onBegin if none were denied, otherwise
     * passes the denied names to onData. An empty grantResults array reports nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0) {
                    List<String> permissionList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // Permissions and results line up by index: results [GRANTED, DENIED]
                            // for [CAMERA, STORAGE] yield [STORAGE].
                            permissionList.add(permissions[i]);
                        }
                    }
                    if (permissionList.isEmpty()) {
                        permissionCallback.onBegin();
                    } else {
                        permissionCallback.onData(permissionList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog with empty text that an outside touch can close.
     */
    public void showProgress() {
        showProgress("");
    }

    public void showProgress(int textId) {
        showProgress(getString(textId));
    }

    public void showProgress(String text) {
        showProgress(true, text);
    }

    /**
     * Replaces any visible dialog with a new one, and cancelable only controls closing by an
     * outside touch. Calls made while the activity is not resumed are dropped, so no dialog
     * appears.
     */
    public void showProgress(boolean cancelable, String text) {
        if (resumed) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new ProgressBarDialog.Builder(this).setText(text).build();
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        AppUtils2.showToast(resId);
    }

    public void showToast(String text) {
        AppUtils2.showToast(text);
    }

    public void showToast(String text, boolean isLong) { AppUtils2.showToast(text, isLong); }

    public void showToast(int resId, boolean isLong) { AppUtils2.showToast(getString(resId), isLong); }

    public void showNetworkErrorToast() {
        showToast(R.string.network_no_available);
    }

    /**
     * Shows a tips dialog with the given message and a confirm button. Per this listener, confirm
     * does nothing and the cancel path opens this app's system settings page.
     */
    protected void showSettingsDialog(int resId) {
        MessageDialog settingsDialog = new MessageDialog(this);
        settingsDialog.showWithResIds(R.string.common_tips, resId, R.string.common_confirm);
        settingsDialog.setListener(new MessageDialog.ClickListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                openAppSettings();
            }
        });
    }

    /**
     * Opens the system details page for this package, where the user can grant permissions by
     * hand.
     */
    protected void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Delegates to NetworkUtils.isConnected, which reports whether the active network is
     * connected.
     */
    protected boolean isNetworkConnected() {
        return NetworkUtils.isConnected();
    }
}
