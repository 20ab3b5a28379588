/*
 * Runs a three-page connection guide in a dialog while connecting a mirror engine over Wi-Fi. Each
 * resume calls tryConnect, which either turns Wi-Fi on and waits for a state broadcast, starts the
 * AP or STA engine when WifiAdmin reports a device network joined, or scans. Scan results or a
 * five-second timeout lead to a no-device error, to joining the only network found, or to a list
 * on WifiListFragment. Joining re-arms the state receiver, so tryConnect runs again once
 * connected. The shared connecting flag mutes scan handling during attempts; success dismisses the
 * dialog and onPause cancels pending tasks and receivers.
 */
package com.zenvonix.msm.ui.devices.mirror.guide;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvonix.cblib.common.dialog.TwoButtonDialog;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.cblib.mirror.v21.enums.CBWifiType;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.mirror.base.BaseMirrorPreviewActivityV3;
import com.zenvonix.msm.ui.devices.mirror.view.MirrorDeviceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click handler for the step tabs and retry button, as the engine's connection callback,
 * and as the list page's network-selection listener.
 */
public class ConnGuideDialogFragment extends DialogFragment implements View.OnClickListener, Callback2.ConnectionCallback, WifiListFragment.OnWifiSelectListener {

    private View rootView;
    private TextView step1Text, step2Text, step3Text,noDeviceText;
    private TextView statusText;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private Button retryButton;

    /**
     * Created by whichever of connectAp or connectSta runs first, then reused by both; each
     * attempt disconnects it before reconnecting, and setDismissListener(null) drops the
     * reference.
     */
    MirrorEngine connection;
    /**
     * Prompt raised by onNoDeviceFound; kept so a showing one can be dismissed before the next
     * report.
     */
    TwoButtonDialog promptDialog;
    WifiManager wifiManager;
    GuidePagerAdapter pagerAdapter;
    private WifiListFragment wifiListFragment;
    /**
     * Five seconds in milliseconds. It is both the wait for scan results and the delay before
     * reconnecting after the state receiver sees a joined network.
     */
    private final int scanTimeout = 5000;
    /**
     * Page order is step 1, network list, step 3, so a pager index equals the position passed to
     * showStep; the adapter holds this same list.
     */
    List<Fragment> pages = new ArrayList<Fragment>();
    /**
     * Set when an attempt or network join starts, and cleared by tryConnect, failures and
     * timeouts. While set, scan broadcasts are ignored and showStep(1) shows the connecting text.
     */
    private boolean connecting = false;
    private DismissListener dismissListener;
    /**
     * Stays null without arguments; only DetectionTypeSensitive changes the no-device message.
     */
    CBDetectionType detectionType;


    /**
     * All delayed connect, timeout and scan tasks go through this handler, so onPause can cancel
     * them in one call.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the window size is set in onResume instead.
        rootView = inflater.inflate(R.layout.pop_mirror_conn_guide_v3, null);
        final Bundle params = getArguments();
        if (null != params) {
            // A missing detType key falls back to DetectionTypeAll.
            detectionType = CBDetectionType.fromValue(params.getInt("detType", CBDetectionType.DetectionTypeAll.getValue()));
        }
        // Taken from the application context so the manager is not bound to the hosting activity.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Kept in a field so scan results and the loading toggle can reach the list page, and so
        // this fragment hears its selections.
        wifiListFragment = new WifiListFragment();
        wifiListFragment.setOnWifiSelectListener(this);

        // Added before initViews, because the adapter built there reads this list for its page
        // count.
        pages.add(new GuideStep1Fragment());
        pages.add(wifiListFragment);
        pages.add(new GuideStep3Fragment());
        initViews(rootView);
        setClickListeners();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog, which builds the dialog from it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GuideDialogFragment);
        Dialog result = super.onCreateDialog(savedInstanceState);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getDialog()) {
            // Three quarters of the screen width by two thirds of its height; a 1080 by 1920
            // screen gives 810 by 1280.
            getDialog().getWindow().setLayout(AppUtils2.getScreenWidth() * 3 / 4, AppUtils2.getScreenHeight() * 2 / 3);
        }
        // Each resume, including a return from the settings screens opened by the prompts, starts
        // a fresh attempt right away.
        scheduleConnect(0);
    }

    /**
     * A positive delay posts tryConnect to the handler so onPause can cancel it; zero or less runs
     * it at once on the caller's thread.
     */
    private void scheduleConnect(int msDelay) {
        if (msDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryConnect();
                }
            }, msDelay);
        } else {
            tryConnect();
        }
    }

    private void tryConnect() {
        CBWifiType wifiType = CBWifiType.AP;
        // Cleared first so scan broadcasts are handled again unless a branch below starts a new
        // attempt.
        connecting = false;
        // Guards delayed runs that arrive after the fragment has left its activity.
        if (null == wifiManager || getActivity() == null) {
            LogUtils.logError("ConnGuideDialogFragment", "null mWifiManager,not init exception!");
            return;
        }
        // With Wi-Fi off, it is switched on and nothing else happens now; the state receiver
        // schedules the next tryConnect five seconds after a network connects.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            registerStateReceiver();
            return;
        }
        if (wifiType == CBWifiType.AP) {
            // One WifiAdmin check leads to the AP engine, the other to the STA engine; with
            // neither network joined the scan flow starts.
            if (WifiAdmin.getInstance().isZenvoNixWifiConnected(getActivity().getApplication())) {
                connectAp();
            } else if (WifiAdmin.getInstance().isCbs00WifiConnected(getActivity().getApplication())) {
                connectSta();
            } else {
                startWifiFlow();
            }
        } else if (wifiType == CBWifiType.STA) {
            connectSta();
        }

    }

    /**
     * Starts an attempt with the second engine and the second protocol version. It arms a
     * ten-second task that retries through tryConnect unless onConnectFailure or onPause cancels
     * it first.
     */
    private void connectAp() {
        connecting = true;
        // Called after connecting is set, so page two shows the connecting text.
        showStep(1);
        final int Timeout = 10000;
        handler.postDelayed(apTimeoutTask, Timeout);
        // disconnect() runs only on an engine kept from an earlier attempt. The first attempt just
        // creates it below.
        if (connection != null) {
            connection.disconnect();
        }

        if (connection == null) {
            connection = MirrorManager.initSecondEngine(getContext().getApplicationContext(), null);
        }
        if (null != connection) {
            // Re-registered on every attempt so results come back to this dialog.
            connection.setConnectionCallback(this);
            // The camera address is the "mirror_host" setting (the camera's own 192.168.1.1 when unset).
            connection.setOutputPath(PreferenceUtils.getAppConfig().getString("mirror_host", "192.168.1.1"));
            connection.connect(getDefaultVersion());
        }
    }

    /**
     * Same sequence as connectAp, but creates the first engine when none exists and connects with
     * the third protocol version.
     */
    private void connectSta() {

        connecting = true;
        showStep(1);
        final int Timeout = 10000;
        handler.postDelayed(staTimeoutTask, Timeout);
        if (connection != null) {
            connection.disconnect();
        }
        if (connection == null) {
            connection = MirrorManager.initFirstEngine(getContext().getApplicationContext(), null);
        }
        if (connection != null) {
            connection.setConnectionCallback(this);
            // The device address is the "mirror_host" setting (the mirror's own 10.10.10.1 when unset).
            connection.setOutputPath(PreferenceUtils.getAppConfig().getString("mirror_host", "10.10.10.1"));
            connection.connect(AiDirectSeriesVersion.AiDirectVersionOfThird);
        }
    }

    /**
     * AP attempts connect with the second protocol version; connectSta passes the third directly.
     */
    private AiDirectSeriesVersion getDefaultVersion() {
        return AiDirectSeriesVersion.AiDirectVersionOfSecond;
    }

    /**
     * Shows the open-device page and scans. registerScanReceiver also requests a scan from
     * WifiManager and arms the five-second scan timeout, so two scan requests go out.
     */
    private void startWifiFlow() {
        showOpenDeviceTip();
        registerScanReceiver();

        WifiAdmin.getInstance().startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every pending connect, timeout and scan task at once.
        handler.removeCallbacksAndMessages(null);
        try {
            // The flags keep a receiver that is not registered from being unregistered, which
            // would throw; any exception here is only logged.
            if (scanReceiverRegistered) {
                getActivity().unregisterReceiver(scanReceiver);
                scanReceiverRegistered = false;
            }
            if (stateReceiverRegistered) {
                getActivity().unregisterReceiver(stateReceiver);
                stateReceiverRegistered = false;
            }
        } catch (Exception ex) {
            LogUtils.logError("ConnGuideDialogFragment", ex.toString());
        }
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Only scan-result broadcasts count, and the list is re-read from WifiAdmin rather
            // than taken from the intent.
            if (!action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                return;
            if (connecting)
                return;
            //已连接wifi设置,不再处理扫描消息
            onScanResults(WifiAdmin.getInstance().getMirrorWifiList());
        }
    };

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                return;
            }
            final Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Without network info in the broadcast nothing is decided.
            if (null == parcelableExtra) return;
            NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
            final String extraInfo = networkInfo.getExtraInfo();
            boolean connected;
            // Missing extra info falls back to isConnected alone. Otherwise, text containing
            // "unknown" or "0x" counts as not yet joined, even when isConnected is true.
            if (null == extraInfo) {
                connected = networkInfo.isConnected();
            } else {
                connected = networkInfo.isConnected() &&
                        !extraInfo.contains("unknown") && !extraInfo.contains("0x");
            }
            if (connected) {
                // Waits scanTimeout, five seconds, before tryConnect; repeated broadcasts each
                // post another run.
                scheduleConnect(scanTimeout);
            }
        }
    };

    private void registerScanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        getActivity().registerReceiver(scanReceiver, intentFilter);
        scanReceiverRegistered = true;
        // The receiver is registered before the scan starts so the result broadcast can't arrive
        // unheard. If no broadcast comes, the five-second timeout handles whatever list WifiAdmin
        // holds.
        wifiManager.startScan();
        handler.postDelayed(scanTimeoutTask, scanTimeout);

    }

    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on each Wi-Fi enable or network join; onPause is where it is unregistered.
        getActivity().registerReceiver(stateReceiver, intentFilter);
        stateReceiverRegistered = true;
    }

    public void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_items);
        retryButton = (Button) rootView.findViewById(R.id.btn_conn_retry);
        noDeviceText=(TextView) rootView.findViewById(R.id.tv_no_device);
        // The no-device text and retry button start hidden; showError reveals the retry button.
        noDeviceText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        statusText = (TextView) rootView.findViewById(R.id.tv_conn_status);

        step1Text = (TextView) rootView.findViewById(R.id.tv_step1);
        step2Text = (TextView) rootView.findViewById(R.id.tv_step2);
        step3Text = (TextView) rootView.findViewById(R.id.tv_step3);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);


        pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);

        // Swiping the pager runs showStep for the new page, which updates the status text and the
        // tab selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // showStep sets the pager back to this same position, and ViewPager does not
                // re-dispatch onPageSelected for the current item, so the recursion ends after one
                // round.
                switch (position) {
                    case 0:
                        showStep(0);
                        break;
                    case 1:
                        showStep(1);
                        break;
                    case 2:
                        showStep(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void onConnectFailure() {
        // Cancels both ten-second retry tasks, so a reported failure stands until the user retries
        // or the dialog resumes.
        handler.removeCallbacks(apTimeoutTask);
        handler.removeCallbacks(staTimeoutTask);
        connecting = false;
        showStep(0);
        progressBar.setVisibility(View.GONE);
        // The callback can arrive after the fragment has left its activity, in which case the
        // error text isn't shown.
        if (isAdded()) {
            showErrorMessage(getStringSafe(R.string.mirror_no_device_found2));
        }
    }

    /**
     * 最后一步
     */
    @Override
    public void onConnectSucceed() {
        LogUtils.debug("ConnGuideDialogFragment", "onConnectSucceed, dismiss the connection dialog !");
        // Allows state loss because the engine callback may arrive after the activity has saved
        // its state; onDismiss then informs the listeners.
        dismissAllowingStateLoss();
    }

    @Override
    public void onConnectFailed(Throwable throwable) {
        if(null!=throwable){
            LogUtils.logError("ConnGuideDialogFragment", throwable.toString());
        }
        // A failure and a disconnect both end in the same reset and error message.
        onConnectFailure();
    }

    @Override
    public void onDisconnect(Throwable throwable) {
        if(null!=throwable){
            LogUtils.logError("ConnGuideDialogFragment", throwable.toString());
        }
        onConnectFailure();
    }

    @Override
    public void onLowPower() {
        // Low power is only logged; the attempt and dialog state stay as they are.
        LogUtils.logError("ConnGuideDialogFragment","电量低...");
    }


    private void setClickListeners() {
        step1Text.setOnClickListener(this);
        step2Text.setOnClickListener(this);
        step3Text.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    public void showStep(int position) {
        // Returns when not attached, leaving the pager where it is.
        if (!isAdded() || isDetached()) {
            return;
        }
        switch (position) {
            case 0:
                progressBar.setVisibility(View.GONE);
                statusText.setText(R.string.mirror_conn_open_device);
                updateStepSelection(step1Text);
                break;
            case 1:
                // The spinner shows only while connecting is false; during an attempt the
                // connecting text appears without it.
                if (connecting) {
                    statusText.setText(R.string.mirror_test_connecting_device);
                    progressBar.setVisibility(View.GONE);
                } else {
                    statusText.setText(R.string.moist_link_tips3);
                    progressBar.setVisibility(View.VISIBLE);
                }
                updateStepSelection(step2Text);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                statusText.setText(R.string.mirror_conn_success_tips);
                updateStepSelection(step3Text);
                break;
        }
        viewPager.setCurrentItem(position);//will cause  onPageSelected to be executed
    }


    public void showError(String message, boolean toggleMsg) {
        if (toggleMsg) {//显示出来
            statusText.setText(message);
        }
        // Returns the list page to its image when it is on screen. The retry button always appears
        // and the spinner always hides.
        if (null != wifiListFragment && wifiListFragment.isVisible()) {
            wifiListFragment.showImage();
        }
        retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示出来
     *
     * @param message
     */
    public void showErrorMessage(String message) {
        showError(message, true);
    }

    /**
     * 只在2为其效果
     *
     * @param message
     */
    public void showStatus(String message) {
        // Text changes only while the pager is on the network-list page; the retry button is
        // hidden either way.
        if (null != viewPager && viewPager.getCurrentItem() == 1) {
            statusText.setText(message);
        }
        if (null != retryButton) {
            retryButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Tab taps just switch pages; no connection work starts from them.
        if (v.getId() == R.id.tv_step1) {
            showStep(0);
        } else if (v.getId() == R.id.tv_step2) {
            showStep(1);
        } else if (v.getId() == R.id.tv_step3) {
            showStep(2);
        } else if (v.getId() == R.id.btn_conn_retry) {
            retryButton.setVisibility(View.GONE);
            // Retry reconnects only when a dismiss listener has been set; otherwise it merely
            // hides the button.
            if (null != dismissListener) {
                scheduleConnect(0);
            }
        }
        // Retry's id matches no tab, so this has an effect only for the three tab views.
        updateStepSelection(v);
    }


    /**
     * Leaves exactly one tab selected, matched by id; any other view leaves the tabs unchanged.
     */
    private void updateStepSelection(View v) {
        if (v.getId() == step1Text.getId()) {
            step1Text.setSelected(true);
            step2Text.setSelected(false);
            step3Text.setSelected(false);
        } else if (v.getId() == step2Text.getId()) {
            step2Text.setSelected(true);
            step1Text.setSelected(false);
            step3Text.setSelected(false);
        } else if (v.getId() == step3Text.getId()) {
            step3Text.setSelected(true);
            step1Text.setSelected(false);
            step2Text.setSelected(false);
        }
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    public void showOpenDeviceTip() {
        // Moves to the first page and hides the retry button.
        showStep(0);
        showStatus(getStringSafe(R.string.mirror_test_please_open_device));
    }


    private Runnable apTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs when ten seconds pass without a success or failure callback. tryConnect
            // re-checks Wi-Fi and may pick another path, and the next connectAp or connectSta
            // disconnects the old attempt.
            connecting = false;
            tryConnect();
        }
    };
    private Runnable staTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Same retry for the STA attempt.
            connecting = false;
            tryConnect();
        }
    };

    /**
     * Set on registration and cleared only by onPause.
     */
    boolean scanReceiverRegistered = false;
    /**
     * 再在scan之后显示“查找无果”信息,5秒之后无扫描消息
     */
    Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Handles whatever list WifiAdmin holds when no scan broadcast has come; each branch
            // of onScanResults removes this task.
            onScanResults(WifiAdmin.getInstance().getMirrorWifiList());
        }
    };
    boolean stateReceiverRegistered=false;

    /**
     * Counts no-device reports across retries. The fourth report makes it exceed 3, which resets
     * it to zero and opens a settings prompt.
     */
    int failCount=0;
    public void onNoDeviceFound() {
        // At most one prompt is kept showing.
        if(null!=promptDialog&&promptDialog.isShowing()){
            promptDialog.dismiss();
        }
        failCount++;
        connecting = false;
        showStep(0);
        progressBar.setVisibility(View.GONE);
        if (isAdded()) {
            // Only the sensitive detection type gets the second no-device message; null or any
            // other type gets the first.
            if (null != detectionType && detectionType == CBDetectionType.DetectionTypeSensitive) {
                showErrorMessage(getStringSafe(R.string.mirror_no_device_found2));
            } else {
                showErrorMessage(getStringSafe(R.string.mirror_no_device_found));
            }
            if(failCount>3){
                failCount=0;
                final LocationManager locationManager = (LocationManager) AppUtils2.getContext().getSystemService(Context.LOCATION_SERVICE);
                // Wi-Fi scan results need location turned on since Android 6. With the GPS
                // provider off, the prompt leads to location settings; otherwise it leads to Wi-Fi
                // settings for a manual join.
                final boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    promptDialog=new TwoButtonDialog(getActivity());
                    promptDialog.showConfirm(R.string.turn_on_gps);
                    promptDialog.setListener(new TwoButtonDialog.ActionListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismissed() {
                            // Settings open whenever the prompt is dismissed; the confirm and
                            // cancel handlers do nothing themselves.
                            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });

                } else {
                    promptDialog=new TwoButtonDialog(getActivity());
                    promptDialog.showConfirm(R.string.connect_wifi_manual);
                    promptDialog.setListener(new TwoButtonDialog.ActionListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismissed() {
                            final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }


    /**
     * 在接收到扫描广播或扫描超时后处理扫描结果
     *
     * @param wifiResults
     */
    public void onScanResults(List<ScanResult> wifiResults) {
        if (null == wifiResults || wifiResults.size() == 0) {
            // Each branch cancels the scan timeout, so a broadcast and the timeout don't both
            // handle one scan.
            handler.removeCallbacks(scanTimeoutTask);
            onNoDeviceFound();
        } else if (wifiResults.size() == 1) {
            handler.removeCallbacks(scanTimeoutTask);
            // A single network is joined directly, without showing the list.
            onWifiSelected(wifiResults.get(0));
        } else {
            handler.removeCallbacks(scanTimeoutTask);
            //set devices in list view...
            if (null != wifiListFragment && wifiListFragment.isAdded()) {
                // Skipped when the pager hasn't added the list page yet; the page is shown
                // regardless.
                wifiListFragment.setWifiResults(wifiResults);
            }
            // With two or more networks, page two shows a choose-network hint and no spinner.
            showStep(1);
            showStatus(getStringSafe(R.string.mirror_test_please_choose_wifi));
            progressBar.setVisibility(View.GONE);
        }
    }

    private String getStringSafe(int resId) {
        // Returns an empty string when detached, since getString would throw without an attached
        // context.
        if (!isAdded() || isDetached()) return "";
        return getString(resId);
    }

    @Override
    public void onWifiSelected(final ScanResult result) {
        // Set first so scan broadcasts arriving during the join are ignored.
        connecting = true;
        showStep(1);
        if (null != wifiListFragment && wifiListFragment.isAdded()) {
            wifiListFragment.toggleLoading(true);
        }
        // The state receiver runs tryConnect five seconds after the join succeeds; tryConnect then
        // finds the device network and starts an engine.
        registerStateReceiver();
        // The join runs on a new thread, leaving the UI thread free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WifiAdmin.getInstance().connectToScanResult(getActivity(), result);
            }
        }).start();

    }

    @Override
    public void onDestroy() {
        // Emptying the shared list and notifying makes the adapter report zero pages before the
        // fragment goes.
        pages.clear();
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
        super.onDestroy();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        // Clearing the listener also drops the engine reference without disconnecting it, so the
        // next attempt creates a new engine.
        if (null == dismissListener && null != connection) {
            connection = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogUtils.debug("ConnGuideDialogFragment", "onCancel");
        // A cancel is followed by onDismiss, which tells a MirrorDeviceFragment listener and a
        // BaseMirrorPreviewActivityV3 host (as the host activity), so nobody is told here.
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity fragmentActivity = getActivity();
        // An activity implementing OnDismissListener always hears the dismissal.
        if (fragmentActivity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) fragmentActivity).onDismiss(dialog);
        }
        if (null != dismissListener) {
            // The custom listener is called only when it is a MirrorDeviceFragment; other
            // implementations are never told.
            if (dismissListener instanceof MirrorDeviceFragment) {
                dismissListener.onDismiss(dialog);
            }
        }
    }

    /**
     * Set through setDismissListener; a null listener also disables reconnecting from the retry
     * button.
     */
    public interface DismissListener {
        void onDismiss(DialogInterface dialogInterface);
    }

    /**
     * Serves the pre-built fragments from the dialog's shared list, so clearing that list empties
     * the pager.
     */
    class GuidePagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> pages;

        public GuidePagerAdapter(FragmentManager fm, List<Fragment> pages) {
            super(fm);
            this.pages = pages;
        }

        /**
         * Ignores saved state, so fragment states saved by the adapter are not reapplied and pages
         * come from the list.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance at that index rather than creating one.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
