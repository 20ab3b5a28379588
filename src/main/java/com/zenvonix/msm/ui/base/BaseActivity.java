/*
 * A base activity for the app's screens. It forces portrait orientation, registers each instance
 * in a shared activity stack, and offers a single reusable waiting dialog and toast. It swaps
 * device fragments into a container and handles notifications, permission-reject prompts and
 * sharing. Share and authorization results reach the current share dialog and an optional
 * discovery share fragment through authorizeCallBack and handleResponse. Activity results whose
 * request code carries a fragment index go to that fragment and, recursively, to its child
 * fragments. onCreate must run first, because it sets the activity field that showNotification and
 * the stack registration rely on.
 */
package com.zenvonix.msm.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenvonix.cblib.common.bar.dialog.ProgressBarDialog;
import com.zenvonix.cblib.common.instance.ActivityStack;
import com.zenvonix.cblib.common.dialog.MessageDialog;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.mirror.MirrorDeviceFragment;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.msm.ui.devices.moist.MoistTestFragment;

import com.mo.share.sdk.listener.ShareListener;
import com.mo.share.sdk.dialog.ShareDialog2;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the runtime subclass's simple name, so log lines from every screen carry that screen's
     * own name.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Stored by setDialogCancelListener but not attached to any dialog in this class.
     */
    private DialogInterface.OnCancelListener cancelListener = null;

    /**
     * Set to true only after the system back handling in onBackPressed has run, and reset in
     * onCreate, so it reports whether back was pressed during this instance's life.
     */
    public boolean onBackPressed = false;

    /**
     * The fragment most recently placed by switchFragment; it is compared by class to skip
     * re-creating the same screen and is removed on the next switch.
     */
    protected BaseDeviceFragment currentFragment;

    protected void initView() {

    }

    protected void addListener() {

    }

    /**
     * At most one waiting dialog is referenced at a time; showWaiting dismisses the old one before
     * replacing it.
     */
    ProgressBarDialog waitingDialog;

    /**
     * Clears every activity in the shared stack before starting MainActivity and finishing this
     * one, so the user lands on a fresh main screen with nothing to go back to.
     */
    protected void gotoMain() {
        ActivityStack.getInstance().clearActivities();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.debug(tag, "onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug(tag, "onSaveInstanceState");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and before any content view
        // is set, otherwise the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registers this instance so gotoMain can later clear it; onDestroy removes it again.
        ActivityStack.getInstance().addActivity(this);
        LogUtils.debug(tag, "onCreate");
        onBackPressed = false;
        activity = this;
    }

    /**
     * Only a TitleBar gets a navigation click handler that acts like the back key; an ItemTitlebar
     * or a missing view is left as is.
     */
    protected void setupTitleBar() {
        View titleBar = findViewById(R.id.title_bar);
        if (titleBar instanceof TitleBar) {
            ((TitleBar) titleBar).setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (titleBar instanceof ItemTitlebar) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the handler is attached after the subclass
        // has set its content view.
        setupTitleBar();
    }

    @Override
    protected void onResume() {
        LogUtils.debug(tag, "onResume");
        // Forces portrait on each resume, so any orientation a subclass requested earlier is
        // overridden here.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();

        AnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(tag, "onPause");
        AnalyticsUtils.onPause(this);
    }

    @Override
    public void finish() {
        LogUtils.debug(tag, "finish");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(tag, "onDestroy");
        ActivityStack.getInstance().removeActivity(this);
        // Dismisses any waiting dialog still showing, so it does not outlive the activity window.
        dismissWaiting();
        // The static callback is cleared only when this instance installed it. A callback set by
        // another live activity survives this one's destruction.
        if (shareCallback != null && shareCallback == ownShareCallback) {
            shareCallback = null;
        }
        ownShareCallback = null;
    }

    protected Activity activity;

    public void setDialogCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * The overloads without a flag default to a dialog that can be cancelled by touching outside
     * it. An empty message leaves the builder's default text.
     */
    public void showWaiting() {
        this.showWaiting("", true);
    }

    public void showWaiting(int strId) {
        this.showWaiting(getString(strId), true);
    }

    public void showWaiting(String message) {
        this.showWaiting(message, true);
    }

    public void showWaiting(int resId, boolean cancelable) {
        this.showWaiting(getString(resId), cancelable);
    }

    public void showWaiting(String message, boolean cancelable) {
        // Nothing is shown while the activity is finishing, because the dialog needs a live
        // window.
        if (!this.isFinishing()) {
            ProgressBarDialog.Builder builder = new ProgressBarDialog.Builder(this)
                    .setDirection(100)
                    .setGradientStartColor(Color.WHITE)
                    .setGradientEndColor(Color.DKGRAY);
            if (!TextUtils.isEmpty(message)) {
                builder.setText(message);
            }
            dismissWaiting();
            waitingDialog = builder.build();
            // The flag controls only whether a touch outside the dialog cancels it.
            waitingDialog.setCanceledOnTouchOutside(cancelable);
            waitingDialog.show();
        }
    }

    public void dismissWaiting() {
        // Safe to call repeatedly: the reference is nulled whether or not a dialog was showing.
        if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
        }
        this.waitingDialog = null;
    }

    /**
     * Only logs here; switchFragment calls it when isToggle is set.
     */
    protected void toggleMenu() {
        LogUtils.debug(tag, "toggleMenu");
    }

    /**
     * Returns the new fragment, or null in three cases: the moist test screen on an SDK below
     * JELLY_BEAN_MR2, a request for the class already shown (which may toggle the menu), or a
     * failed reflective construction. The target class needs a public no-argument constructor. The
     * remove is only queued on the transaction, so when creation fails nothing is committed and
     * the old fragment stays.
     */
    protected synchronized BaseDeviceFragment switchFragment(Class cls, boolean isToggle, FragmentManager fm, BaseDeviceFragment defaultFragment, int frmContainerId, boolean addListener) {

        BaseDeviceFragment fragment = null;

        if (MoistTestFragment.class == cls && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AppUtils2.showToast(getString(R.string.main_nonsupport_model));
            return null;
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            if (currentFragment.getClass() == cls) {
                if (isToggle) {
                    toggleMenu();
                }
                return null;
            } else {
                ft.remove(currentFragment);
            }
        }
        // 生成新建的Fragment
        if (cls != null) {
            try {
                // On success the class name is saved under key_last_fragment_name, so the choice
                // persists in app preferences.
                fragment = (BaseDeviceFragment) cls.getConstructor().newInstance();
                // 记录保存最后的Fragment
                PreferenceUtils.getAppConfig().edit().putString("key_last_fragment_name", cls.getName()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ft != null && fragment != null) {
            ft.replace(frmContainerId, fragment);
            // Commits even after state has been saved; the transaction may be lost on restore
            // rather than throw.
            ft.commitAllowingStateLoss();

            currentFragment = fragment;
            if (isToggle) {
                toggleMenu();
            }
            // Every fragment except the two mirror screens triggers a reconnect to the Wi-Fi
            // network used before, since only those screens need the mirror's own network.
            if (cls != MirrorDeviceFragment.class && cls != MirrorHistoryFragment.class) {
                WifiAdmin.getInstance().connectToPreviousNetwork();
            }
            if (cls != MoistTestFragment.class) {
            }
            addFragmentListener();
        }
        return fragment;
    }

    protected void addFragmentListener() {
        LogUtils.debug(tag, "addFrmListener");
    }

    //分享回调
    protected static ShareListener shareCallback = null;

    /**
     * Remembers what this instance put into the static callback, so onDestroy can tell whether it
     * still owns it.
     */
    private ShareListener ownShareCallback = null;

    /**
     * Writes both the shared static slot, which BaseShareActivity reads, and this instance's own
     * copy.
     */
    public void setShareCallback(ShareListener callback) {
        shareCallback = callback;
        ownShareCallback = callback;
    }

    /**
     * 短时间内限制点击
     */
    private long lastClickTime = System.currentTimeMillis();

    public boolean isValidClick() {
        return isValidClick(500);
    }

    /**
     * Every call resets the timestamp, even a rejected one. With the default 500 ms, clicks 300 ms
     * apart keep returning false until a 500 ms gap occurs.
     */
    public boolean isValidClick(int intervalMillis) {
        boolean result = (System.currentTimeMillis() - lastClickTime) >= intervalMillis;
        lastClickTime = System.currentTimeMillis();
        return result;
    }

    private Toast toast;

    public void showToast(int strId) {
        showToast(getString(strId));
    }

    /**
     * Reuses one Toast per activity and only swaps its text, so rapid calls replace the message
     * instead of queueing new toasts.
     */
    public void showToast(String content) {
        if (!this.isFinishing()) {
            if (toast == null) {
                toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
            }
            toast.show();
        }
    }

    public void showNetworkErrorToast() {
        this.showToast(R.string.network_no_available);
    }

    //分享类
    protected ShareDialog2 shareHelper;
    protected Dialog shareDialog;
    /**
     * Stays null unless a subclass assigns it; the result and Weibo forwarding below check for
     * that.
     */
    protected com.zenvonix.msm.ui.discovery.ShareDialog2 discoveryFragment;//需要手动赋值

    /**
     * Builds the notification by API level: below HONEYCOMB a bare ticker-only notification is
     * posted under id 0, and newer levels use Notification.Builder. The builder branches open
     * MainActivity on tap and cancel the notification automatically. Every path ends by posting
     * under id 1, so a later call replaces the earlier one.
     */
    protected void showNotification(String title, String message) {
        LogUtils.debug(tag, "showNotification");
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        String currentdate = sdf.format(new Date());
        NotificationManager nm = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Notification notification;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            // 3.0以下版本
            notification = new Notification();
            notification.icon = R.drawable.ic_launcher;
            notification.tickerText = message;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // 发送通知
            nm.notify(0, notification);
        } else if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            // [3.0, 4.1)
            Notification.Builder builder2 = new Notification.Builder(
                    activity).setAutoCancel(true)
                                    // 点击后取消
                    .setContentTitle(title).setContentText(message) // 设置内容
                    .setContentIntent(contentIntent).setSmallIcon(
                            R.drawable.ic_launcher).setWhen(System.currentTimeMillis())// 设置该通知发生的时间
                    .setOngoing(true);

            // getNotification is the builder call available before JELLY_BEAN, where build() does
            // not exist.
            notification = builder2.getNotification();// 低版本的用法
        } else {
            Notification.Builder builder2 = new Notification.Builder(
                    activity).setAutoCancel(true)
                                    // 点击后取消
                    .setContentTitle(title).setContentText(message) // 设置内容
                    .setContentIntent(contentIntent).setSmallIcon(
                            R.drawable.ic_launcher).setWhen(System.currentTimeMillis());// 设置该通知发生的时间

            notification = builder2.build();// 高版本用法：>=4.1
        }
        NotificationManager myManager = (NotificationManager) activity
                .getSystemService(NOTIFICATION_SERVICE);
        myManager.notify(1, notification);
    }

    public void shareImage(String filePath) {
        showShareWindow(filePath, null, "", "", true, null);
    }

    /**
     * 显示分享页面
     */
    public void showShareWindow(String filePath, String webUrl, String title, String content, boolean isImage, ShareListener callback) {
        shareHelper = new ShareDialog2();
        if (AppUtils2.getUser() != null) {
            shareDialog = shareHelper.createDialog(this, content,
                filePath, webUrl, title, isImage);
        } else {
            shareDialog = shareHelper.createDialog(this, content,
                filePath, webUrl, title, isImage);
        }
        setShareCallback(callback);
        shareDialog.show();
    }

    public void showShareWindow(String filePath, String webUrl, String title, String content) {
        showShareWindow(filePath, webUrl, title, content, false, null);
    }

    public void showShareWindow(String filePath, String webUrl, String title, String content, ShareListener callback) {
        showShareWindow(filePath, webUrl, title, content, false, callback);
    }

    /**
     * Authorization results from share SDKs go both to the current share helper and to the
     * discovery fragment, but only while that fragment is attached.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
        // 把结果返回给发现页处理
        if (discoveryFragment != null && discoveryFragment.isAdded()) {
            discoveryFragment.onShareActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Weibo responses go to both receivers; unlike authorizeCallBack, the discovery fragment's
     * attached state is not checked.
     */
    public void handleResponse(Intent intent, IWeiboHandler.Response listener) {
        if (shareHelper != null) {
            shareHelper.handleWeiboResponse(intent, listener);
        }
        if (discoveryFragment != null) {
            discoveryFragment.onWeiboResponse(intent, listener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressed = true;
    }

    /**
     * Shows the dialog before attaching the listener; the listener only matters once the user taps
     * a button.
     */
    protected void showPermissionRejectDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.showWithResIds(R.string.common_tips, R.string.permission_reject_text, R.string.common_confirm);
        dialog.setListener(new MessageDialog.ClickListener() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                // onCancel leads to this app's settings screen. onConfirm does nothing here.
                openAppSettings();
            }
        });
    }

    protected void openAppSettings() {
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI makes the settings screen open on this app's own details page.
        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(mIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        final FragmentManager fm = getSupportFragmentManager();
        // Request codes from a fragment carry its position plus one in the upper 16 bits and its
        // own code in the lower 16 bits. For example, 0x20005 gives index 1 and code 5. A value of
        // 0 means the activity itself started the request, and that case is left untouched.
        final int fragmentIndex = requestCode >> 16;
        if (fragmentIndex != 0) {
            final int index = fragmentIndex - 1;
            // Guards against a fragment list that is null or shorter than the encoded position,
            // which can happen after fragments are removed.
            if (fm.getFragments() != null && index >= 0 && index < fm.getFragments().size()) {
                Fragment frag = fm.getFragments().get(index);
                if (frag == null) {
                    Log.w(tag, "Activity result no fragment exists for index: 0x"
                        + Integer.toHexString(requestCode));
                } else {
                    dispatchActivityResult(frag, requestCode, resultCode, data);
                }
            } else {
                Log.w(tag, "Activity result fragment index out of range: 0x"
                    + Integer.toHexString(requestCode));
            }
            return;
        }
    }

    /**
     * Masks off the fragment index so each fragment sees only its own code, then recurses into
     * child fragments with the full code. For example, 0x20005 reaches both the parent and its
     * children as 5.
     */
    private void dispatchActivityResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        final List<Fragment> childFragments = frag.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment cFrag : childFragments) {
                if (cFrag != null) {
                    dispatchActivityResult(cFrag, requestCode, resultCode, data);
                }
            }
        }
    }

}
