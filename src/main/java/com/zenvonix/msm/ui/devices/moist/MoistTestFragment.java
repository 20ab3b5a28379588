/*
 * Runs the moisture test screen, which shows two charts and finds and connects a Bluetooth LE
 * meter. On binding it reads the stored water history into a column chart and a total, and on
 * resume it asks a RecordPresenter for recent moisture scores, which come back through finishScore
 * and are drawn as a spline chart. A scan runs for 12 seconds and collects devices that advertise
 * one fixed service UUID. When it ends, a single device is connected at once, several are offered
 * in a popup list, and none gives a not-found toast. Scan, receiver and timer threads all report
 * progress as message codes to messageHandler, which updates the UI. The scanning and connected
 * flags decide what the title bar, offline prompt and start button do.
 */
package com.zenvonix.msm.ui.devices.moist;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.ble.GattBleDevice;
import com.zenvonix.cblib.ble.BleDeviceManager;
import com.zenvonix.cblib.ble.GattUtils;
import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.ChartPoint;
import com.zenvonix.cblib.common.model.MoistChartData;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.presenter.RecordPresenter;
import com.zenvonix.msm.record.view.RecordListener;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.devices.common.MirrorStatusFragment;
import com.zenvonix.msm.ui.devices.mirror.view.ItemColumnDiagram;
import com.zenvonix.msm.ui.devices.mirror.view.SplineChartView;
import com.zenvonix.msm.ui.record.MoistRecordActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.xclcharts.renderer.XEnum;

/**
 * 水分测试界面
 */
@TargetApi(18)
public class MoistTestFragment extends MirrorStatusFragment implements RecordListener {

    public final String TAG = MoistTestFragment.class.getSimpleName();
    // 本fragment所在的Activity
    private BaseActivity activity7;
    // 绑定控件（离线模式标签）
    private TextView offlinePrompt;
    // 绑定控件（图表和测试历史数据的容器）
    private RelativeLayout dataContainer;
    // 绑定控件（图表）
    private ItemColumnDiagram chartDiagram;
    // 下拉窗口锚点控件
    private View dropdownAnchor;
    // 日期格式化器
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    // 绑定控件（补水量）
    private TextView waterLevelText;
    // 补水量显示的格式字符串
    private String waterLevelFormat;
    private final int historyLimit = 5;
    // 补水比例
    private float waterFactor = 0.1f;

    /**
     * Created in onCreate with this fragment as the listener, so score results arrive through
     * finishScore.
     */
    protected RecordPresenter recordPresenter;
    private String[] pendingItems = null;
    /**********************************************************************/
    protected TextView title, rightButton;
    protected ImageView icon;
    private static final int MSG_SCAN_START = 0x2003;// 开始扫描
    private static final int MSG_SCAN_TIMEOUT = 0x2004;// 扫描超时
    private static final int MSG_CONNECT_STARTED = 0x2005;// 开始连接
    private static final int MSG_DEVICE_CONNECTED = 0x2007;// 已经完成连接
    private static final int MSG_DEVICE_NOT_FOUND = 0x200A;// 未找到设备
    private static final int MSG_CANCEL_CONNECT = 0x200B;// 取消连接
    private static final int MSG_CONNECT_DECLINED = 0x200C;// 不连接蓝牙
    private static final int MSG_DISCONNECTED = 0x2194;// 已经断开连接

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment. The scan thread and the broadcast receiver send codes here so that waiting dialogs
     * and toasts run on that thread. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN_START:
                    showWaitingMessage(R.string.moist_test_ble_scanning);
                    break;
                case MSG_SCAN_TIMEOUT:
                    onScanTimeout();
                    break;
                case MSG_CONNECT_STARTED:
                    showWaitingMessage(R.string.moist_test_connecting);
                    break;
                case MSG_DEVICE_CONNECTED:
                    // The waiting dialog is dismissed before the connected state and success toast
                    // are applied.
                    hideWaiting();
                    onConnectSuccess();
                    break;
                case MSG_DEVICE_NOT_FOUND:
                    AppUtils2.showToast(R.string.moist_device_not_found);
                    hideWaiting();
                    break;
                // Sent when the user cancels the waiting dialog, so any scan in progress is
                // stopped as well.
                case MSG_CANCEL_CONNECT:
                    hideWaiting();
                    stopScan();
                    break;
                case MSG_CONNECT_DECLINED:
                    LogUtils.info(TAG, "不想连接蓝牙...");
                    break;
                // Arrives both from an ACL disconnect broadcast and from the 20-second connect
                // timeout. resetConnection clears the found devices and disconnects, and the
                // controller state is then forced to disconnected.
                case MSG_DISCONNECTED:
                    hideWaiting();
                    resetConnection();
                    bleController.setConnectState(GattBleDevice.STATE_DISCONNECTED);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Set true on the scan thread once scanning has begun, and false only in stopScan. The click
     * handlers check it so that a second scan is not started while one runs.
     */
    private boolean scanning;
    /**
     * Holds the devices found by the scan, with no duplicates. onDevicesFound and showDevicePopup
     * reassign it from their argument, and DeviceListAdapter and onDeviceSelected read this field
     * by position.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothAdapter bluetoothAdapter;
    private GattBleDevice bleController;
    /**
     * Set true in onConnectSuccess and false on reset, on disconnect and when a connect attempt
     * starts. onResume recomputes it from bleController.
     */
    private boolean connected;

    private PopupWindow devicePopup;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView.");
        rootView = inflater.inflate(R.layout.frm_test_moist, container, false);
        onViewBound(rootView);
        bindClickListeners(rootView);
        initBluetooth();
        if(!connected)
        {
        }
        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity7 = (BaseActivity) getActivity();
        recordPresenter = new RecordPresenter(activity7, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeMessages(MSG_SCAN_TIMEOUT);
        disconnect();
    }

    /**************************************************************************************************
     **                                          界面绑定和监听器                                        **
     **************************************************************************************************/

    private void bindClickListeners(View view) {
        // Tapping the offline prompt starts a scan only when the fragment is neither scanning nor
        // connected.
        offlinePrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!scanning && !connected) {
                    startScan();
                }
            }
        });
        // Handles three cases. When connected, it opens MoistActivity with request code 0xFF00.
        // When idle, it starts a scan. While a scan runs and has already found devices, it opens
        // the choice list early. A tap during a scan with no devices yet does nothing.
        view.findViewById(R.id.btn_start_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "BLE = " + bleController + "," + bleController.isServicesReady());
                if (connected) {
                    AppUtils2.startActivityForResult(activity7, MoistActivity.class, 0xFF00, null);
                } else if (!scanning) {
                    startScan();
                } else if (devices.size() > 0) {
                    showDeviceChoice(devices);
                }
            }
        });

        // The record screen is told the device type through the "device_type" int extra.
        view.findViewById(R.id.tv_main_look_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("device_type", TestDeviceType.TestDeviceTypeMoist.getValue());
                AppUtils2.startActivityWithExtras(getActivity(), MoistRecordActivity.class, bundle);
            }
        });
        // The side menu opens only when the host is MainActivity; any other host ignores the tap.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openMenu();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!connected && !scanning) {
                    startScan();
                }
            }
        });

    }





    @Override
    public void onViewBound(View rootView) {
        offlinePrompt = (TextView) rootView.findViewById(R.id.tv_offline_prompt);
        dataContainer = (RelativeLayout) rootView.findViewById(R.id.rl_showdata);
        chartDiagram = (ItemColumnDiagram) rootView.findViewById(R.id.ll_moist_diagram);
        dropdownAnchor = rootView.findViewById(R.id.view_dropdown_anchor);
        waterLevelText = (TextView) rootView.findViewById(R.id.tv_moist_test_water_level);
        // A format string with one %s-style slot, filled first with "0" and later with the summed
        // amount.
        waterLevelFormat = AppUtils2.getResources().getString(R.string.moist_test_water_level);
        title = (TextView) rootView.findViewById(R.id.title);
        icon = (ImageView) findRootViewById(R.id.iv_photo);
        icon.setImageResource(R.drawable.icon_water_small);
        title.setText(R.string.main_device_description4);
        rightButton = (TextView) rootView.findViewById(R.id.tv_title_bar_right);
        refreshWaterLevel();
    }

    private void refreshWaterLevel() {
        // The label is reset to "0" before loading, so it stays at zero when no history is stored
        // or the stored history cannot be read.
        if (waterLevelText != null) {
            waterLevelText.setText(String.format(waterLevelFormat, "0"));
        }
        loadWaterHistory();
    }

    /**
     * 在图表区域显示分数曲线，没有数据时显示暂无数据提示
     */
    private void showChart(final List<ChartPoint> grade, final List<XEnum.DotStyle> line_values) {
        // Presenter callbacks can arrive after the fragment is detached, and activity7 and its
        // resources must not be used then.
        if (!isAdded()) {
            return;
        }
        // A new chart view and wrapper layout are built on every call, and the wrapper replaces
        // whatever the data container held before.
        SplineChartView splineChartView = new SplineChartView(activity7);
        splineChartView.setChartPoint(grade);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(activity7);
        llp.setMargins(0, 0, 10, 0);
        //如果没有数据显示  暂无数据
        if (grade == null || grade.size() == 0) {
            TextView nodata = new TextView(getActivity());
            nodata.setGravity(Gravity.CENTER);
            nodata.setText(R.string.record_test_no_result);
            nodata.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            Typeface face = AppUtil.getDefaultTypeface();
            nodata.setTypeface(face);
            nodata.setTextSize(12);
            layout.removeAllViews();
            layout.addView(nodata, llp);
        } else {

            layout.removeAllViews();
            layout.addView(splineChartView, llp);
        }

        // The container is cleared so that repeated score loads replace the chart instead of
        // stacking new ones.
        dataContainer.removeAllViews();
        dataContainer.addView(layout);
    }

    /**
     * 读取保存的补水历史，显示最近的补水柱状图和补水总量
     */
    private void loadWaterHistory() {
        List<MoistChartData> chartData = new ArrayList<MoistChartData>();
        // The history is a serialized list kept in app preferences under
        // "key_moist_water_history". With nothing stored, no data is set, but the columns are
        // still built.
        String history = PreferenceUtils.getAppConfig().getString("key_moist_water_history", null);
        if (history != null) {
            try {
                List<?> waters = AppUtil.deserializeList(history);
                if (waters != null) {
                    float total = 0.0f;
                    // 只取最近6条记录
                    int start = waters.size() < 6 ? 0 : waters.size() - 6;
                    for (int i = start; i < waters.size(); i++) {
                        // Each element must be a Float. Any other type throws ClassCastException,
                        // which the catch below logs, and then neither the chart data nor the
                        // total is updated.
                        Float water = (Float) waters.get(i);
                        LogUtils.debug(TAG, "water:" + water);
                        MoistChartData data = new MoistChartData();
                        // The value is truncated to tenths and scaled by waterFactor. For water =
                        // 3.27: (int)(32.7) = 32, and 32 × 0.1 gives about 3.2, so the label is
                        // about "3.2ml". The column height is (int)(3.27 / 0.1) = 32.
                        float amount = (int) (water * 10.0f) * waterFactor;
                        total += amount;
                        data.setxItem(amount + "ml");
                        data.setyItem((int) (water / waterFactor));
                        chartData.add(data);
                    }
                    // The total of the shown amounts is printed with one decimal, for example
                    // "6.4" for two entries of 3.2.
                    waterLevelText.setText(String.format(waterLevelFormat, String.format("%.1f", total)));
                }
                // Reached even when deserializeList returns null; the chart then gets an empty
                // list.
                chartDiagram.setChartData(chartData);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.toString());
            }
        }
        chartDiagram.buildColumns();
    }

    /**************************************************************************************************
     **                                            生命周期方法                                          **
     **************************************************************************************************/

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop on the same activity. The
        // history is reloaded so that values saved while away, for example in MoistActivity, show
        // up on return.
        registerBleReceiver();
        loadWaterHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scores are requested on every resume. connected is then rebuilt from the controller,
        // because the link may have changed while the fragment was paused.
        loadMoistScores(GroupDataDimension.GroupDimensionMoist);
        chartDiagram.animateHighlight();
        connected = bleController != null && bleController.isConnected();
        refreshConnectState();
    }

    @Override
    public void onStop() {
        // Unregistering and stopping the scan mirrors onStart, so no scan runs while the screen is
        // not visible.
        super.onStop();
        unregisterBleReceiver();
        stopScan();
    }

    private void refreshConnectState() {
        // The superclass styles the title bar's right button according to the connected flag.
        super.applyStatusStyle(rightButton, connected);
    }

    /**************************************************************************************************
     **                                            蓝牙搜索和连接                                        **
     **************************************************************************************************/

    /**
     * 初始化蓝牙
     */
    @TargetApi(18)
    @SuppressWarnings("deprecation")
    private void initBluetooth() {
        // With no adapter, a toast is shown and bleController stays null. Otherwise Bluetooth is
        // switched on without asking the user, and a GattBleDevice built on the application
        // context is shared with BleDeviceManager, but only if its initialize() succeeds.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            AppUtils2.showToast("未找到蓝牙设备");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            bluetoothManager = (BluetoothManager) AppUtils2.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            bleController = new GattBleDevice(App.getInstance());
            if (!bleController.initialize()) {
                LogUtils.logError(TAG, "Unable to initialize Bluetooth");
            } else {
                BleDeviceManager.getInstance(App.getInstance()).setDevice(bleController);
            }
        }
    }


    private BluetoothManager bluetoothManager;
    private BluetoothLeScanner leScanner = null;

    /**
     * The legacy LE scan callback that startScan and stopScan pass to the adapter. It forwards
     * each advertisement unchanged.
     */
    @SuppressWarnings("deprecation")
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            onDeviceScanned(device, rssi, scanRecord);
        }
    };

    /**
     * Forwards advertisements the same way as scanCallback.
     */
    @SuppressWarnings("deprecation")
    private BluetoothAdapter.LeScanCallback scanCallback12 = new BluetoothAdapter.LeScanCallback() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            onDeviceScanned(device, rssi, scanRecord);
        }
    };

    /**
     * 暂存搜到的BLE设备，并验证该蓝牙设备是否带有指定的服务UUID
     */
    private void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Service UUIDs are parsed from the raw advertisement bytes and compared as strings.
        // UUID.toString yields lowercase, so the constant must stay lowercase to match.
        List<UUID> list = GattUtils.parseUuids(scanRecord);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toString().equals("00005970-6d75-4753-5053-676e6f6c7553")) {
                LogUtils.debug(TAG, "device:" + device.getAddress());
                // BluetoothDevice equality is by address, so repeated advertisements from one
                // meter, or one UUID listed twice, add it only once.
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }
        }
    }

    /**
     * 连接成功
     */
    private void onConnectSuccess() {
        // Both the "connect" and "discover111" broadcasts post MSG_DEVICE_CONNECTED for the same
        // link. Keeping the previous value means the success toast shows only on the change from
        // disconnected to connected.
        boolean wasConnected = connected;
        connected = true;
        refreshConnectState();
        if (!wasConnected) {
            AppUtils2.showToast(R.string.common_device_connect_success);
        }
    }

    /**
     * 重置连接状态
     */
    private void resetConnection() {
        // Clears the found devices so that the next scan or choice list starts empty, then updates
        // the button and asks the manager to drop the link.
        connected = false;
        devices.clear();
        refreshConnectState();
        disconnect();
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Called from onDestroy and resetConnection. The flag is cleared before the manager
        // disconnects, without waiting for any broadcast.
        this.connected = false;
        BleDeviceManager.getInstance(activity7).disconnectDevice();
    }

    private void registerBleReceiver() {
        // Registered on the host activity rather than the fragment, so unregisterBleReceiver must
        // use the same activity7.
        activity7.registerReceiver(bleReceiver, createIntentFilter());
    }

    protected IntentFilter createIntentFilter() {
        // Listens for three app-defined actions ("connect", "discover111", "disconnect") plus the
        // system ACL and adapter state actions.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("connect");
        intentFilter.addAction("discover111");
        intentFilter.addAction("disconnect");
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        return intentFilter;
    }

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The address is saved as the last used address and given to BleDeviceManager
                // before the connected message is posted.
                if ("connect".equalsIgnoreCase(action)) {
                    LogUtils.logError(TAG, "Action Connect");
                    String deviceAddress = intent.getStringExtra("device_address");
                    PreferenceUtils.setLastBleAddress(context, deviceAddress);
                    BleDeviceManager.getInstance(context).setAddress(deviceAddress);
                    sendMessage(MSG_DEVICE_CONNECTED);
                } else if ("discover111".equalsIgnoreCase(action)) {
                    LogUtils.logError(TAG, "Action Discover");
                    sendMessage(MSG_DEVICE_CONNECTED);
                    PreferenceUtils.setLastBleAddress(context, intent.getStringExtra("device_address"));
                } else if ("disconnect".equalsIgnoreCase(action)) {
                    LogUtils.logError(TAG, "Action Disconnect");
                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equalsIgnoreCase(action)) {
                    LogUtils.logError(TAG, "Action ACTION_CONNECTION_STATE_CHANGED!");
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)) {
                    LogUtils.logError(TAG, "Action ACTION_STATE_CHANGED!");
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equalsIgnoreCase(action)) {
                    LogUtils.logError(TAG, "Action ACTION_ACL_DISCONNECTED!");
                    sendMessage(MSG_DISCONNECTED);
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equalsIgnoreCase(action)) {
                    LogUtils.logError(TAG, "Action ACTION_ACL_CONNECTED!");
                } else {
                    LogUtils.logError(TAG, "Action:" + action);
                }
            }
        }
    };

    private void unregisterBleReceiver() {
        // Undoes the registration made in onStart; the two calls are paired by onStart and onStop.
        if (bleReceiver != null) {
            activity7.unregisterReceiver(bleReceiver);
        }
    }


    /**
     * 开始搜索
     */
    @SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
    private void startScan() {
        // The scan is started on a new worker thread, so scanning becomes true only after
        // startLeScan returns. The found list is cleared first, and a 12-second MSG_SCAN_TIMEOUT
        // is queued on messageHandler, which ends the scan.
        new Thread() {
            @SuppressWarnings("deprecation")
            public void run() {
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }
                devices.clear();
                bluetoothAdapter.startLeScan(scanCallback);
                sendMessage(MSG_SCAN_START);
                scanning = true;
                messageHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 12000);
            }
        }.start();
    }

    /**
     * 搜索超时
     */
    @SuppressWarnings("deprecation")
    private void onScanTimeout() {
        // Runs on the handler thread after 12 seconds. The scan is stopped before the collected
        // list is handed on, so no callback adds devices while the list is used.
        stopScan();
        onDevicesFound(devices);
    }

    /**
     * 停止搜索
     */
    @SuppressWarnings("deprecation")
    private void stopScan() {
        // Guarded by the flag, so calls from onStop, from a cancel and from the timeout do nothing
        // once the scan has already stopped.
        if (scanning) {
            bluetoothAdapter.stopLeScan(scanCallback);
            scanning = false;
        }
    }

    /**
     * 发送消息给消息处理器
     */
    private void sendMessage(int msgType) {
        // A message is taken from the handler's pool and queued, so the code is handled on the
        // handler's thread whatever thread calls this.
        messageHandler.obtainMessage(msgType).sendToTarget();
    }

    /**
     * Receives the scan result and picks the next step by size. For example, two devices open the
     * choice popup, one is connected at once, and zero or null posts MSG_DEVICE_NOT_FOUND.
     */
    public void onDevicesFound(List<BluetoothDevice> devices) {
        LogUtils.debug(TAG, "refreshWifiList  size:" + this.devices.size());
        this.devices = devices;
        /**
         * 只有一个设备时直接连接，有多个设备时让用户选择，没有设备时提示未找到
         */
        if (this.devices != null && this.devices.size() != 0) {
            if (this.devices.size() == 1) {
                connectDevice(this.devices.get(0).getAddress());
            } else {
                showDeviceChoice(this.devices);
            }
        } else {
            sendMessage(MSG_DEVICE_NOT_FOUND);
        }
    }

    /**
     * 连接蓝牙设备
     */
    private void connectDevice(String deviceAddress) {
        // Shows "connecting", asks the controller to connect to the address and clears connected.
        // Success arrives later through the receiver's "connect" or "discover111" action.
        LogUtils.info(TAG, "connect deviceAddress = " + deviceAddress);
        if (EmptyUtils.isEmptyString(deviceAddress)) {
        }
        LogUtils.info(TAG, "connect = " + bleController.isConnected() + "," + bleController.isServicesReady());
        sendMessage(MSG_CONNECT_STARTED);
        bleController.connect(deviceAddress);
        connected = false;
        // 20秒后仍未连接则视为超时
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG, "timeout = " + bleController.isConnected());
                if (!bleController.isConnected()) {
                    sendMessage(MSG_DISCONNECTED);
                }
            }
        }, 20000L);
    }

    /**************************************************************************************************
     **                                            设备ID获取部分                                        **
     **************************************************************************************************/

    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        // Cancelling the dialog posts MSG_CANCEL_CONNECT, which hides the waiting view and stops
        // any scan.
        @Override
        public void onCancel(DialogInterface dialog) {
            sendMessage(MSG_CANCEL_CONNECT);
        }
    };
    /**
     * Null until the first popup is built. Both it and devicePopup are assigned in
     * showDevicePopup, so a non-null adapter means devicePopup exists.
     */
    DeviceListAdapter deviceAdapter = null;

    /**
     * Builds a new popup when none exists yet or the last one was dismissed. Otherwise the open
     * list is refreshed on the UI thread so that it shows devices found since it opened.
     */
    public void showDeviceChoice(List<BluetoothDevice> devices) {
        LogUtils.debug(TAG, "getUserOption");
        hideWaiting();
        if (deviceAdapter == null || !devicePopup.isShowing()) {
            showDevicePopup(devices);
        } else {
            activity7.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 在Activity的窗口上方显示一条等待消息
     */
    @Override
    public void showWaitingMessage(int messageResource) {
        // Handler messages can arrive after detach, and then the host activity must not be asked
        // to show a dialog.
        if (isAdded()) {
            activity7.showWaiting(messageResource);
        }
    }

    /**
     * 等待或者说加载界面消失
     */
    @Override
    public void hideWaiting() {
        if (isAdded()) {
            activity7.dismissWaiting();
        }
    }


    private void showDevicePopup(List<BluetoothDevice> devices) {
        // 加载布局
        View viw = View.inflate(activity7, R.layout.pop_mirror_choose_wifi, null);
        viw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "OnClick");
                if (devicePopup != null && devicePopup.isShowing()) {
                    devicePopup.dismiss();
                }
            }
        });
        ListView listView = (ListView) viw.findViewById(R.id.lv_wifi_list);
        // The adapter reads this field, so the popup always lists the same list that
        // onDeviceSelected indexes.
        this.devices = devices;
        deviceAdapter = new DeviceListAdapter();
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDeviceSelected(position);
            }
        });
        devicePopup = new PopupWindow(viw, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置能获取焦点
        devicePopup.setBackgroundDrawable(new BitmapDrawable());
        devicePopup.setFocusable(true);
        devicePopup.setOutsideTouchable(true);
        devicePopup.showAtLocation(dropdownAnchor, Gravity.TOP, 0, 0);
    }

    /**
     * The waiting view is shown and the popup closed before connecting. position indexes devices,
     * which is the list the adapter displayed.
     */
    private void onDeviceSelected(int position) {
        showWaitingMessage(R.string.moist_test_connecting);
        devicePopup.dismiss();
        connectDevice(devices.get(position).getAddress());
    }

    /**
     * 通过反射清空 mChildFragmentManager
     */
    @Override
    public void onDetach() {
        // Uses reflection to clear the support Fragment's private mChildFragmentManager field, so
        // the next attach builds a new child manager. If the field or access is missing, a
        // RuntimeException is thrown and the app crashes.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the child fragment manager the same way as onDetach, here when the view hierarchy
        // is destroyed.
        super.onDestroyView();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**************************************************************************************************
     **                                        控件数据加载方法和显示部分                                  **
     **************************************************************************************************/

    /**
     * 加载并显示水分的分数数据。
     *
     * @param dataDimension  分组维度
     */
    protected void loadMoistScores(GroupDataDimension dataDimension) {
        // Asks the presenter for moisture scores with id 0, an unknown mirror version and a last
        // argument of 7. The results come back through finishScore.
        recordPresenter.loadScores(0L, MirrorVersionType.MirrorVersionTypeUnknown, dataDimension, TestDeviceType.TestDeviceTypeMoist, 7);
    }


    @Override
    public void finishScore(List<ScoreRecord> grade) {
        showChart(toChartPoints(grade), null);
    }

    /**
     * Record lists, part lists and deletions are not shown on this screen, so these RecordListener
     * callbacks do nothing.
     */
    @Override
    public void finishRecord(List<TestRecord> list) {

    }

    @Override
    public void finishPartList(SparseArray<List<TestPartType>> list) {
    }

    @Override
    public void finishDeleteRecord(byte style, long id) {

    }


    /**************************************************************************************************
     **                                             数据类转换和定义                                     **
     **************************************************************************************************/

    /**
     * 把分数历史记录转换为用于图表显示的点数据集
     *
     * @param scores 分数历史记录
     * @return 图表点数据集
     */
    List<ChartPoint> toChartPoints(List<ScoreRecord> scores) {
        // Makes one point per record, in input order, with the formatted date as label and the
        // score as value. An empty list gives an empty result, which showChart displays as "no
        // result".
        List<ChartPoint> dataPoints = new ArrayList<ChartPoint>();
        for (ScoreRecord score : scores) {
            dataPoints.add(new ChartPoint(score.getFormatDate(), score.getScore()));
        }
        return dataPoints;
    }

    /**
     * Reads the outer devices field on each call, so after the field is reassigned,
     * notifyDataSetChanged shows the new list.
     */
    class DeviceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getItem(int position) {
            // onDeviceSelected reads devices by position, so neither getItem nor getItemId is used
            // when a row is picked.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its cached ViewHolder when one is given, so the row layout
            // is inflated only for new rows.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity7, R.layout.list_item_layout, null);
                holder.label = (TextView) convertView.findViewById(R.id.list_item_device_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the device's advertised name. A device without a name gives an empty row.
            holder.label.setText(devices.get(position).getName());
            convertView.setFocusable(false);
            convertView.setBackgroundResource(R.drawable.selector_device_list4);
            return convertView;
        }
    }

    /**
     * Caches the name label so that recycled rows do not repeat the findViewById lookup.
     */
    class ViewHolder {
        /**
         * 蓝牙设备名称
         */
        TextView label;
    }
}
