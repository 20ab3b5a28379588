/*
 * Drives a BLE peripheral through Android's GATT API and reports each event as an Intent
 * broadcast. The expected order is initialize to get the adapter, then connect with an address,
 * then the callback chain. A connected state triggers service discovery, and onServicesDiscovered
 * calls findCharacteristics, which enables notifications on one characteristic, stores another as
 * the write target and starts a timed handshake. Commands such as start, sendLevel and stop build
 * frames with PacketCodec and go out through sendBytes; notifications and reads are broadcast as
 * "read" with the raw bytes, and writes are echoed as "write".
 */
package com.zenvonix.cblib.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.zenvonix.cblib.common.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GattBleDevice extends BleDeviceBase {

    private static final String TAG = GattBleDevice.class.getSimpleName();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced on every connect and set to null by close; most operations return early while it is
     * null.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService service = null;
    // 接收到的服务
    private List<BluetoothGattService> services = null;
    // READ
    private BluetoothGattCharacteristic notifyChar;
    // SEND
    private BluetoothGattCharacteristic writeChar;
    // 发送
    private boolean writeReady;

    /**
     * A Handler built without a Looper argument binds to the thread that constructs this device,
     * which must have a Looper; the handshake steps run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Counter shared with the handshake runnable; scheduleHandshake resets it to 0, and each run
     * increments it before choosing a step.
     */
    private int handshakeStep;

    public GattBleDevice(Context context) {
        super(context);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isServicesReady() {
        return servicesReady;
    }

    /**
     * Implements callback methods for GATT events that the app cares about. For example,
     * connection change and services discovered.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // 状态改变
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery is started on the stored bluetoothGatt rather than on the callback
            // argument; its boolean result only goes to the log, and the outcome arrives later in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                GattBleDevice.this.connected = true;
                GattBleDevice.this.connectState = STATE_CONNECTED;
                sendAddress("connect", gatt.getDevice().getAddress());
                LogUtils.info(TAG, "Connected to GATT server is " + bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Resetting connectState here lets connect accept a new attempt; connected itself
                // is cleared by disconnect or close.
                GattBleDevice.this.servicesReady = false;
                GattBleDevice.this.connectState = STATE_DISCONNECTED;
                sendAction("disconnect");
                LogUtils.info(TAG, "Disconnected from GATT server.");
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtils.info(TAG, "onServicesDiscovered received: " + status);
            // On a failed discovery nothing is broadcast and no characteristics are looked up, so
            // writeChar and notifyChar keep whatever they held before.
            if (status != BluetoothGatt.GATT_SUCCESS) return;
            GattBleDevice.this.connected = true;
            GattBleDevice.this.servicesReady = true;
            sendAddress("discover111", gatt.getDevice().getAddress());
            // getServices reads the list from the GATT object and caches it in the services field
            // before findCharacteristics walks it.
            List<BluetoothGattService> gattServices = getServices();
            findCharacteristics(gattServices);
        }

        @Override
        // Result of a characteristic read operation
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue();
            LogUtils.info(TAG, "onCharacteristicRead = " + Arrays.toString(data));
            GattBleDevice.this.sendData("read", data);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue();
            LogUtils.info(TAG, "onCharacteristicWrite = " + Arrays.toString(data));
            GattBleDevice.this.sendData("write", characteristic.getValue());
        }

        // Notifications use the same "read" action as explicit reads, so receivers cannot tell the
        // two apart by action.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtils.info(TAG, "onCharacteristicChanged = " + Arrays.toString(characteristic.getValue()));
            GattBleDevice.this.sendData("read", characteristic.getValue());
        }

    };

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * Returns true if the initialization is successful.
     */
    public boolean initialize() {
        // The manager is fetched once and reused, but the adapter is re-read on every call;
        // connect refuses to run until this has returned true.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtils.logError(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtils.logError(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }


    public boolean connect(String address) {
        LogUtils.info(TAG, "connect mConnectState = " + connectState);
        // Rejects a new attempt while one is pending or live. connectState returns to
        // STATE_DISCONNECTED only through the disconnected callback or close, so a connect that
        // never completes blocks later calls until close is called.
        if (connectState == STATE_CONNECTED || connectState == STATE_CONNECTING) {
            return false;
        }
        if (bluetoothAdapter == null || address == null) {
            LogUtils.warn(TAG, "BluetoothAdapter not initialized or unspecified address.");
            if (bluetoothGatt == null) {
                LogUtils.warn(TAG, "mBluetoothGatt not initialized");
            } else {
                LogUtils.warn(TAG, "BluetoothAdapter not initialized");
            }
            return false;
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            LogUtils.info(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect parameter to false.
        connectState = STATE_CONNECTING;
        LogUtils.info(TAG, "startConnect....");
        // The previous client is closed before the field is overwritten, so the field never holds
        // more than one open client.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        bluetoothGatt.connect();
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through {@code onConnectionStateChange}.
     */
    public void disconnect() {
        LogUtils.info(TAG, "disconnect");
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtils.warn(TAG, "disconnect BluetoothAdapter not initialized");
            if (bluetoothGatt == null) {
                LogUtils.warn(TAG, "mBluetoothGatt not initialized");
            } else {
                LogUtils.warn(TAG, "BluetoothAdapter not initialized");
            }
            return;
        }
        // The flags drop at once, while connectState changes only when onConnectionStateChange
        // reports the disconnect.
        this.connected = false;
        this.servicesReady = false;
        bluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        LogUtils.info(TAG, "close");
        // Unlike disconnect, close resets every flag synchronously and drops the GATT handle, so a
        // following connect opens a fresh client.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        this.connected = false;
        this.servicesReady = false;
        this.connectState = STATE_DISCONNECTED;
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic,
                                boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtils.warn(TAG, "setCharacteristicNotification BluetoothAdapter not initialized");
            return;
        }
        // This only routes notifications locally; the remote side is switched on by the descriptor
        // write in findCharacteristics.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtils.warn(TAG, "writeCharacteristic BluetoothAdapter not initialized");
            if (bluetoothGatt == null) {
                LogUtils.warn(TAG, "mBluetoothGatt not initialized");
            } else {
                LogUtils.warn(TAG, "BluetoothAdapter not initialized");
            }
            return;
        }

        characteristic.getValue();
        // Completion is reported asynchronously through onCharacteristicWrite, which broadcasts
        // the written bytes under "write".
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Retrieves the BLE services exposed by the remote device.
     *
     * @return The supported services, or null if there is no GATT connection.
     */
    public List<BluetoothGattService> getServices() {
        // Returns null before connect or after close; otherwise the list comes from the last
        // discovery, and it is also kept in the services field.
        if (bluetoothGatt == null) return null;
        services = bluetoothGatt.getServices();
        return services;
    }

    public BluetoothGatt getGatt() {
        return bluetoothGatt;
    }

    public void findCharacteristics(List<BluetoothGattService> services) {
        if (services == null) return;
        for (BluetoothGattService service : services) {
            service.getType();
            // UUID.toString yields lowercase hex, so the lowercase literals here match by plain
            // string equality; only the matching service is searched for characteristics.
            if (service.getUuid().toString().equals("00005970-6d75-4753-5053-676e6f6c7553")) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    characteristic.getPermissions();
                    characteristic.getProperties();

                    if ("02005970-6d75-4753-5053-676e6f6c7553".equals(characteristic.getUuid().toString())) {
                        LogUtils.logError(TAG, "---->read value mService = " + GattBleDevice.this);
                        notifyChar = characteristic;
                        setNotification(characteristic, true);
                        // 0x2902 is the standard Client Characteristic Configuration descriptor,
                        // and writing ENABLE_NOTIFICATION_VALUE to it asks the peripheral to send
                        // notifications. The code assumes the descriptor exists, since
                        // getDescriptor returns null otherwise.
                        BluetoothGattDescriptor localBluetoothGattDescriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        localBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        getGatt().writeDescriptor(localBluetoothGattDescriptor);
                    }
                    if ("01005970-6d75-4753-5053-676e6f6c7553".equals(characteristic.getUuid().toString())) {
                        // Storing the write characteristic makes sendBytes usable, and the
                        // handshake is scheduled right away, so its first frame goes out 300 ms
                        // later.
                        writeChar = characteristic;
                        scheduleHandshake();
                        LogUtils.logError(TAG, "---->write value");
                        if (!writeReady) {
                            writeReady = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends three frames spaced by the handler: at 300 ms a stop frame via requestStop, at 400 ms
     * another via stop, and at 500 ms a status request. At 600 ms the fourth run removes itself
     * without reposting.
     */
    private void scheduleHandshake() {
        handshakeStep = 0;
        // The same anonymous runnable reposts itself with this, so handshakeStep is the only state
        // that advances the sequence.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handshakeStep++;
                if (handshakeStep == 1) {
                    requestStop();
                    handler.postDelayed(this, 100);
                } else if (handshakeStep == 2) {
                    stop();
                    handler.postDelayed(this, 100);
                } else if (handshakeStep == 3) {
                    requestStatus();
                    handler.postDelayed(this, 100);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 300);
    }

    /**
     * Frames are dropped with a log until findCharacteristics has stored writeChar;
     * setNotification on writeChar only affects local routing before the write.
     */
    public void sendBytes(byte[] bytes) {
        if (writeChar != null) {
            writeChar.setValue(bytes);
            setNotification(writeChar, true);
            writeCharacteristic(writeChar);
        } else if (writeChar == null) {
            LogUtils.logError(TAG, "sendCharact not init");
        }
    }

    public void start() {
        sendBytes(PacketCodec.buildStartFrame());
    }

    public void sendLevel(int value) {
        sendBytes(PacketCodec.buildLevelFrame(value));
    }


    public void requestStatus() {
        sendBytes(PacketCodec.buildStatusFrame());
    }

    public void stop() {
        sendBytes(PacketCodec.buildStopFrame());
    }

    /**
     * Sends the same stop frame as stop; the handshake calls both, one after the other.
     */
    public void requestStop() {
        sendBytes(PacketCodec.buildStopFrame());
    }


}
