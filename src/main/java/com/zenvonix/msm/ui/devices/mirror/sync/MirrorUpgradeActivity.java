/*
 * Runs a firmware upgrade on the connected mirror and reports how it ended. initViews fills the
 * notice and remind texts from the firmware record stored by FirmwareDao. The button calls
 * startUpgrade, which analyzes the image at FileUtils.getVerDir() through the engine, registers a
 * Wi-Fi state receiver and sends the image with a callback that records progress in
 * upgradeProgress. Success, error and a Wi-Fi drop all lead to showUpgradeResult, which picks the
 * message from upgradeProgress and uses progressDialog and resultShown to show at most one dialog
 * per activity. Once an upgrade has been attempted, leaving the screen returns RESULT_OK.
 */
package com.zenvonix.msm.ui.devices.mirror.sync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.dialog.TwoButtonDialog;
import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.event.MirrorEvent;
import com.zenvonix.cblib.event.rxbus2.RxBus;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareImage;
import com.zenvonix.msm.R;

import java.io.File;

public class MirrorUpgradeActivity extends CommonActivity{
    Button nextButton;
    TextView noticeText;
    TextView remindText;

    MirrorFirmware firmware;
    FirmwareDao firmwareDao;
    TwoButtonDialog progressDialog;

    boolean upgradeStarted = false;
    int upgradeProgress = 0;
    boolean resultShown = false;

    private MirrorEngine mirrorDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mirror_upgrade;
    }

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//持屏幕高亮
        nextButton = (Button) findViewById(R.id.btn_next);
        noticeText = (TextView) findViewById(R.id.tv_mirror_upgrade_notice);
        remindText = (TextView) findViewById(R.id.tv_upgrade_remind);
        // Without a stored firmware record, the notice is formatted with an empty version and the
        // remind text keeps whatever the layout set.
        String version = "";
        firmwareDao = new FirmwareDao(AppUtils2.getContext());
        firmware = firmwareDao.getFirmware();
        if (firmware != null) {
            version = firmware.getVersion();
            remindText.setText(firmware.getRemind());
        }
        noticeText.setText(String.format(getString(R.string.mirror_upgrade_notice),version));
    }

    @Override
    protected void initListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpgrade();
            }
        });

        // The long press clears the stored upgrade flag only when DateFormats.debugEnabled is set.
        // Returning false leaves the event unconsumed, so releasing the button can still be
        // delivered as a click and start the upgrade.
        nextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DateFormats.debugEnabled) {
                    clearUpgradeFlag();
                }
                return false;
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Unless an engine is returned and reports a connection, nothing happens beyond a toast. A
     * null image ends the screen with the flag cleared and upgradeStarted set, so the caller still
     * gets RESULT_OK.
     */
    protected void startUpgrade() {
        mirrorDevice = MirrorManager.getInstance().getEngine(null);
        if (mirrorDevice != null && mirrorDevice.isConnected()) {
            String path = FileUtils.getVerDir();
            File bin = new File(path);
            FirmwareImage image = mirrorDevice.analyzeFile(bin);
            if (image != null) {
                // The receiver is registered before the transfer so a Wi-Fi change during it can
                // bring up the result. The button stays disabled until a callback ends the
                // attempt, which blocks a second start.
                registerWifiReceiver();
                nextButton.setEnabled(false);
                showUpgradingProgress();
                upgradeStarted = true;
                mirrorDevice.analyze(image, new Callback2.SizeCallback() {
                    @Override
                    public void onSizeChanged(int size, int total) {
                        // Only total is kept. showUpgradeResult compares it against 30, so the
                        // last value reported before a Wi-Fi drop decides which message appears.
                        LogUtils.debug(tag, "upgradeFirmware ,progress" + total);
                        upgradeProgress = total;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Setting 100 before showing the result forces the finish branch, which
                        // also clears the upgrade flag.
                        upgradeProgress = 100;
                        hideUpgradingProgress();
                        showUpgradeResult();
                        nextButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideUpgradingProgress();
                        // A reported failure is shown as an error whatever progress was reached,
                        // and the upgrade flag is kept.
                        upgradeProgress = 0;
                        showUpgradeResult();
                        nextButton.setEnabled(true);
                    }
                });
            } else {
                showToast(R.string.det_t_firmware_null);
                upgradeStarted = true;
                clearUpgradeFlag();
                onBackPressed();
            }
        } else {
           showToast(R.string.mirror_upgrade_disconnect);
        }
    }

    private void showUpgradingProgress() {
        showProgress(false, getString(R.string.empty_str));
    }

    private void hideUpgradingProgress() {
       hideProgress();
    }

    /**
     * Only the first call builds and shows a dialog; later calls from the callbacks or from
     * repeated Wi-Fi broadcasts do nothing. Progress below 30 shows the error text and keeps the
     * flag, while 30 or more shows the finish text and clears it. For example, a Wi-Fi drop at
     * progress 45 reports a finished upgrade, but a drop at 20 reports an error.
     */
    private void showUpgradeResult() {
        if (progressDialog == null && !resultShown) {
            progressDialog = new TwoButtonDialog(activity);
            if (upgradeProgress < 30) {
                progressDialog.showConfirm(R.string.mirror_upgrade_error_msg);
            } else {
                progressDialog.showConfirm(R.string.mirror_upgrade_finish_msg);
                clearUpgradeFlag();
            }
            resultShown = true;

            progressDialog.setListener(new TwoButtonDialog.ActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {

                }

                // Dismissing the dialog also hides the progress indicator, which covers the Wi-Fi
                // path where no callback has hidden it.
                @Override
                public void onDismissed() {
                    hideUpgradingProgress();
                }
            });
        }
    }

    /**
     * Without an upgrade attempt, the activity finishes with the default result, RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (upgradeStarted) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering while finishing stops Wi-Fi broadcasts early. Clearing receiverRegistered
        // keeps onDestroy from unregistering a second time, which would throw
        // IllegalArgumentException.
        if (isFinishing()) {
            if (receiverRegistered) {
                activity.unregisterReceiver(wifiReceiver);
                receiverRegistered = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            activity.unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

   /**
    * Reads a fresh record from the database rather than the firmware field, so it saves the
    * current stored state. The MirrorEvent with code 203 is posted even when no record exists.
    */
   private void clearUpgradeFlag() {
        FirmwareDao firmwareDao = new FirmwareDao(AppUtils2.getContext());
        MirrorFirmware firmware = firmwareDao.getFirmware();
        if (firmware != null) {
            firmware.setUpgradeFlag(false);
            firmwareDao.saveFirmware(firmware);
        }

        RxBus.getDefault().post(new MirrorEvent(203));
   }

    private boolean receiverRegistered = false;
    /**
     * A Wi-Fi network state change brings up the result. With no extra info, only a disconnect
     * counts; with extra info, a disconnect or extra info containing "unknown" or "0x" does.
     * Because this broadcast is sticky, onReceive also runs right after registration with the
     * current state.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (parcelable != null) {
                    NetworkInfo networkInfo = (NetworkInfo)parcelable;
                    String extraInfo = networkInfo.getExtraInfo();
                    if (extraInfo == null) {
                        if (!networkInfo.isConnected()) {
                            showUpgradeResult();
                        }
                    }
                    else {
                        if (!networkInfo.isConnected() || extraInfo.contains("unknown") || extraInfo.contains("0x")) {
                            showUpgradeResult();
                        }
                    }
                }
            }
        }
    };

    /**
     * The flag keeps a second startUpgrade from registering the same receiver twice.
     */
    private void registerWifiReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            activity.registerReceiver(wifiReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

}
