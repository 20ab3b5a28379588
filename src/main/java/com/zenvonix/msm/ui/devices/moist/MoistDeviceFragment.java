/*
 * Hosts a Bluetooth LE connect flow for one kind of device, with a content child fragment and a
 * guide dialog that shows progress and found devices. A timed loop starts and stops LE scans every
 * 5 seconds; each scan result whose advertised service UUID matches one fixed value is kept in
 * foundDevices. Scan callbacks, broadcasts and a connect timer all post integer codes to
 * messageHandler, so their effects on the dialog and on the connected flag run as handler
 * messages. The receiver is registered in onStart and unregistered in onStop. The scan loop is
 * cancelled in onStop, and onDestroy disconnects.
 */
package com.zenvonix.msm.ui.devices.moist;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonix.cblib.ble.BleDeviceManager;
import com.zenvonix.cblib.ble.GattBleDevice;
import com.zenvonix.cblib.ble.BleDeviceBase;
import com.zenvonix.cblib.ble.GattUtils;
import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.callback.Callbacks.SessionListener;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 保湿仪
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MoistDeviceFragment extends BaseDeviceFragment2 implements SessionListener {
    public final String tag7 = MoistDeviceFragment.class.getSimpleName();

    /**
     * Milliseconds the connect timer waits before treating an unfinished connect as failed: 20 *
     * 1000 = 20000.
     */
    private final int connectTimeout = 20 * 1000;
    private Timer connectTimer;
    /**
     * Fragment tag for the guide dialog; onRightTitleClick uses it to find and remove an earlier
     * dialog before showing a new one.
     */
    private final String guideTag = "guide_moist";
    View dropdownView;
    BaseActivity activity8;
    private BluetoothManager bluetoothManager;

    /**
     * Turns the integer codes sent by sendMessage and sendEmptyMessage into UI changes on this
     * handler's looper, so work started on scan-callback or timer threads reaches the dialog and
     * title through messages.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 8195: {  //显示正在扫描
                    showTip(R.string.moist_link_tips3);
                    break;
                }
                case 8196: {  //刷新扫描结果
                    // Sent after every scan result and at each scan start, so finishScan
                    // re-evaluates the list each time.
                    finishScan();
                    break;
                }
                case 8197: {  //显示正在连接
                    showTip(R.string.moist_test_connecting);
                    break;
                }
                case 8199: {  //连接成功
                    // On connect: close the dialog, mark connected and stop the scan loop so no
                    // new scan clears foundDevices.
                    hideWaiting();
                    showRightTitle();
                    cancelScanLoop();
                    if (guideDialog != null)
                        guideDialog.showRetry(false);
                    break;
                }
                case 8202: { //没找到设备
                    showTip(R.string.moist_device_not_found);
                    break;
                }
                case 8203: {  //取消连接
                    hideWaiting();
                    cancelScanLoop();
                    break;
                }
                case 8204: {  //点击断开连接
                    LogUtils.info(tag7, "不想连接蓝牙...");
                    break;
                }
                case 8596: { //连接断开或失败
                    // The dialog is touched only while attached; hideRightTitle then clears the
                    // device list and disconnects.
                    if (guideDialog != null && guideDialog.isAdded()) {
                        guideDialog.showRetry(true);
                        guideDialog.setErrorText(R.string.moist_test_connect_failed);
                    }
                    hideRightTitle();
                    break;
                }
            }
            return false;
        }
    });

    protected boolean connected;

    /*BLE设备*/
    private GattBleDevice bleManager;
    /**
     * Built in the constructor with no looper argument, so it runs scanRunnable on the looper of
     * the thread that created the fragment.
     */
    private final Handler scanHandler;
    /**
     * Checked by scanRunnable on each tick; false stops the loop from reposting itself.
     */
    private boolean scanLoopActive = true;
    private boolean scanning;

    public MoistDeviceFragment() {
        scanHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending code 8196 so finishScan does not run on a destroyed fragment; the timer
        // is cancelled for the same reason before disconnecting.
        messageHandler.removeMessages(8196);
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        disconnectBle();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
        activity8 = (BaseActivity) getActivity();
        dropdownView = view.findViewById(R.id.view_dropdown);

        photoView.setImageResource(R.drawable.icon_water_small);
        titleView.setText(R.string.main_device_description4);

        // The content fragment gets this fragment as its SessionListener, so its session callbacks
        // (onSessionStart, onProgress, onFinish) drive scanning and connecting here.
        MoistContentFragment f1 = new MoistContentFragment();
        f1.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_device_container, f1).commitAllowingStateLoss();

        initBluetooth();
    }

    @Override
    protected BannerType getBannerType() {
        return BannerType.MoistBanner;
    }

    @Override
    public void showRightTitle() {
        connected = true;
        updateConnectState();
    }

    @Override
    protected void hideRightTitle() {
        // Marks the shared device as disconnected before clearing local state, so other users of
        // BleDeviceManager see the same state.
        BleDeviceManager.getInstance(activity8).getDevice().setConnectState(BleDeviceBase.STATE_DISCONNECTED);
        connected = false;
        foundDevices.clear();
        updateConnectState();
        disconnectBle();
    }

    @Override
    public void onRightTitleClick() {
        LogUtils.info(tag7, "click2Connect:" + bleManager.isServicesReady());
        // The scan loop starts first, its first tick 10 ms later, while the dialog below is
        // created to show its tips and results.
        startScanLoop();//开始搜索设备
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragmentTest = fragmentManager.findFragmentByTag(guideTag);
        // Removing any fragment already attached under guideTag and dismissing the old dialog
        // keeps at most one guide dialog from this method on screen.
        if (null != fragmentTest) {
            fragmentManager.beginTransaction().remove(fragmentTest).commitAllowingStateLoss();
        }
        if (null == guideDialog) {
            guideDialog = new GuideDialog();
        } else {
            guideDialog.dismiss();
            guideDialog = new GuideDialog();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        guideDialog.show(fragmentTransaction, guideTag);
        // The listener is set after show; the dialog's callbacks then reach this fragment.
        guideDialog.setListener(this);
    }

    /**
     * pos indexes foundDevices as passed to the dialog; an out-of-range pos is ignored. The loop
     * is cancelled before connecting because its next startScanDevice would clear foundDevices and
     * start another scan.
     */
    @Override
    public void onProgress(int pos) {
        synchronized (foundDevices) {//连接相应的蓝牙设备
            if (null != foundDevices && foundDevices.size() > pos) {
                cancelScanLoop();
                connectDevice(foundDevices.get(pos).getAddress());
            }
        }
    }

    @Override
    public void onSessionStart() {
        if (guideDialog != null) {
            guideDialog.showRetry(false);
        }
        startScanLoop();
    }

    @Override
    public void onFinish() {
        stopScanDevice();
    }

    /**
     * Opens the measuring activity when connected; otherwise starts the same scan-and-connect flow
     * as the title button.
     */
    @Override
    public void reloadContent() {
        LogUtils.info(tag7, "click2Test:" + bleManager.isServicesReady());
        if (connected) {
            AppUtils2.startActivity(activity8, MoistActivity.class);
        } else {
            onRightTitleClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanDevice();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBleReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // bleManager is null when initBluetooth returned early, which leaves connected false.
        connected = bleManager != null && bleManager.isConnected();
        updateConnectState();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBleReceiver();
        // Unlike onPause, this also clears scanLoopActive and removes queued ticks, so no scan
        // restarts while stopped.
        cancelScanLoop();
    }

    private void updateConnectState() {
        super.applyStatusStyle(titleBarRight, connected);
    }

    private BluetoothAdapter bluetoothAdapter;

    /**
     * With no adapter this returns before creating bleManager, so later code that calls bleManager
     * or bluetoothAdapter assumes Bluetooth hardware exists. The device is registered with
     * BleDeviceManager only when initialize succeeds.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == bluetoothAdapter) {
            LogUtils.logError(tag7, "未找到蓝牙设备");
            return;
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // Asks the adapter to turn on; enable() is asynchronous, so the adapter may still
                // be off when the code below runs.
                bluetoothAdapter.enable();
            }
        }

        bluetoothManager = (BluetoothManager) AppUtils2.getContext().getSystemService(android.content.Context.BLUETOOTH_SERVICE);
        bleManager = new GattBleDevice(AppUtils2.getContext());
        if (bleManager.initialize() == false) {
            LogUtils.logError(tag7, "Unable to initialize Bluetooth");
            return;
        }
        // 将蓝牙操作类和事务处理回调接口做关联
        BleDeviceManager.getInstance(AppUtils2.getContext()).setDevice(bleManager);//将蓝牙实例赋给数据连接类实例
    }

    class ViewHolder {
        TextView nameView;
    }

    /**
     * Binds foundDevices to a list view; the fragment field must be set before the adapter is
     * used. getItem and getItemId return no real data, so callers look devices up by position.
     */
    class DeviceListAdapter extends BaseAdapter {
        MoistDeviceFragment fragment;

        @Override
        public int getCount() {
            return null != fragment.foundDevices ? fragment.foundDevices.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder deviceHolder;
            // A new row is inflated only when no recycled view exists; the ViewHolder stored as
            // the tag saves repeated findViewById calls.
            if (null == convertView) {
                deviceHolder = fragment.new ViewHolder();
                convertView = View.inflate(fragment.activity8, R.layout.list_item_layout, null);
                deviceHolder.nameView = (TextView) convertView.findViewById(R.id.list_item_device_name);
                deviceHolder.nameView.setTextColor(AppUtils2.getResources().getColor(R.color.text_color));
                convertView.setTag(deviceHolder);
            } else {
                deviceHolder = (ViewHolder) convertView.getTag();
            }
            deviceHolder.nameView.setText(fragment.foundDevices.get(position).getName());
            // Overrides the colour set when the row was created, so every bound row shows white
            // text.
            deviceHolder.nameView.setTextColor(AppUtils2.getResources().getColor(R.color.white));
            convertView.setFocusable(false);
            return convertView;
        }
    }

    private List<BluetoothDevice> foundDevices = new ArrayList<>();
    DeviceListAdapter deviceAdapter;
    private BluetoothLeScanner leScanner = null;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handleScanResult(device, rssi, scanRecord);
        }
    };

    /**
     * Runs on the scan callback's thread. A device is added once even if the matching UUID appears
     * several times in its record, because of the contains check. Code 8196 is sent for every
     * result, matching or not, so finishScan runs after each one.
     */
    private void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        List<UUID> recordUuidList = GattUtils.parseUuids(scanRecord);
        LogUtils.info(tag7, "handleBleDevices = " + recordUuidList + "," + device.getAddress() + "-" + device.getName());

        for (int i = 0; i < recordUuidList.size(); i++) {
            if (recordUuidList.get(i).toString().equals("00005970-6d75-4753-5053-676e6f6c7553")          //按服务UUID筛选设备
                    && !foundDevices.contains(device)) {
                foundDevices.add(device);
            }
        }
        messageHandler.sendEmptyMessage(8196);
    }

    /**
     * Reposts itself every 5000 ms and toggles between starting and stopping a scan, giving 5
     * seconds of scanning then 5 seconds idle while scanLoopActive stays true.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scanLoopActive) {
                return;
            }
            scanHandler.postDelayed(this, 5000);
            if (scanning) {//引导正在搜索了
                stopScanDevice();
            } else {
                startScanDevice();
            }
        }
    };

    private void startScanLoop() {
        scanLoopActive = true;
        scanHandler.postDelayed(scanRunnable, 10);
    }

    private void startScanDevice() {
        LogUtils.info(tag7, "startScanDevice");
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        // The list is emptied at each scan start, so it only holds devices seen in the current
        // scan window.
        foundDevices.clear();

        scanning = true;
        bluetoothAdapter.startLeScan(leScanCallback);
        sendMessage(8195);
        // This immediate 8196 makes finishScan run with the list just cleared, which resets the
        // dialog's device list.
        messageHandler.sendEmptyMessage(8196);
    }

    /**
     * Exactly one match connects automatically; zero or several are handed to the dialog for the
     * user to pick. Nothing happens while the dialog is not attached.
     */
    private void finishScan() {
        LogUtils.info(tag7, "finishScan" + foundDevices);
        if (null != guideDialog && guideDialog.isAdded()) {
            if (foundDevices.size() == 1) {
                cancelScanLoop();
                // Removes queued refreshes so a later finishScan does not connect again to the
                // same device.
                messageHandler.removeMessages(8196);
                connectDevice(foundDevices.get(0).getAddress());
            } else {
                guideDialog.setDevices(foundDevices);
            }
        }
    }

    private void stopScanDevice() {
        LogUtils.info(tag7, "stopScanDeviceProcess");
        // The scanning flag stops stopLeScan from being called when no scan was started.
        if (scanning) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
        }
    }

    public void cancelScanLoop() {
        scanLoopActive = false;
        // A null token removes every queued scanRunnable tick, including any reposted ones.
        scanHandler.removeCallbacksAndMessages(null);
        stopScanDevice();
    }

    public void disconnectBle() {
        connected = false;
        BleDeviceManager.getInstance(activity8).disconnectDevice();
    }

    /*GuideDialog*/
    GuideDialog guideDialog;

    private void registerBleReceiver() {
        activity8.registerReceiver(bluetoothReceiver, createIntentFilter());
    }

    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("connect");
        filter.addAction("discover111");
        filter.addAction("disconnect");
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        return filter;
    }

    /**
     * Custom actions "connect" and "discover111" both report success with code 8199 and save the
     * address; "disconnect" and ACL_DISCONNECTED report failure with code 8596. Other actions are
     * only logged. Matching ignores case.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                final String action = intent.getAction();
                if ("connect".equalsIgnoreCase(action)) {
                    LogUtils.logError(tag7, "Action Connect");
                    final String deviceAddress = intent.getStringExtra("device_address");
                    PreferenceUtils.setLastBleAddress(context, deviceAddress);
                    // Only the "connect" action also stores the address in BleDeviceManager;
                    // "discover111" saves it to preferences only.
                    BleDeviceManager.getInstance(context).setAddress(deviceAddress);
                    sendMessage(8199);
                } else if ("discover111".equalsIgnoreCase(action)) {
                    LogUtils.logError(tag7, "Action Discover");
                    final String deviceAddress = intent.getStringExtra("device_address");
                    sendMessage(8199);
                    PreferenceUtils.setLastBleAddress(context, deviceAddress);
                } else if ("disconnect".equalsIgnoreCase(action)) {
                    LogUtils.logError(tag7, "Action Disconnect");
                    sendMessage(8596);
                } else if ("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED".equalsIgnoreCase(action)) {
                    LogUtils.logError(tag7, "Action ACTION_CONNECTION_STATE_CHANGED!");
                } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equalsIgnoreCase(action)) {
                    LogUtils.logError(tag7, "Action ACTION_STATE_CHANGED!");
                } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equalsIgnoreCase(action)) {
                    LogUtils.logError(tag7, "Action ACTION_ACL_DISCONNECTED!");
                    sendMessage(8596);
                } else if ("android.bluetooth.device.action.ACL_CONNECTED".equalsIgnoreCase(action)) {
                    LogUtils.logError(tag7, "Action ACTION_ACL_CONNECTED!");
                } else {
                    LogUtils.logError(tag7, "Action:" + action);
                }
            }
        }
    };

    private void unregisterBleReceiver() {
        if (bluetoothReceiver != null) {
            activity8.unregisterReceiver(bluetoothReceiver);
        }
    }

    /**
     * Goes through messageHandler, so callers on the timer or scan threads still get their codes
     * handled on the handler's looper.
     */
    private void sendMessage(int messages) {
        Message msg = messageHandler.obtainMessage(messages);
        msg.sendToTarget();
    }

    private void connectDevice(String bleAddress) {
        LogUtils.info(tag7, "connect = " + bleAddress);
        // An empty or missing address returns before the tip, the connect call or the timer.
        if (EmptyUtils.isEmptyString(bleAddress)) {
            LogUtils.logError(tag7, "null device");
            return;
        }

        sendMessage(8197);
        bleManager.connect(bleAddress);
        // Any earlier timer is cancelled so only the latest connect attempt can report a timeout.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new Timer();
        connected = false;
        // 超时仍未连接则按连接失败处理
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread after 20000 ms; if still not connected, code 8596 is
                // posted, which resets the dialog and disconnects through hideRightTitle.
                if (!bleManager.isConnected()) {
                    sendMessage(8596);
                }
            }
        }, connectTimeout);
    }

    /**
     * Tips are shown only while the guide dialog is attached; otherwise they are ignored.
     */
    public void showTip(int text) {
        if (null != guideDialog && guideDialog.isAdded()) {
            guideDialog.setTipText(text);
        }
    }

    @Override
    public void hideWaiting() {
        if (null != guideDialog && guideDialog.isAdded()) {
            guideDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
