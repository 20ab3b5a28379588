/*
 * Holds the connection flags and address shared by every BLE device and declares the operations
 * each concrete device supplies. Subclasses update connected, servicesReady and connectState as
 * their link changes, and report events by broadcasting Intents through the stored context. The
 * GATT hooks setNotification and writeCharacteristic do nothing unless a subclass overrides them.
 */
package com.zenvonix.cblib.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

public abstract class BleDeviceBase {

    protected Context context;
    protected String deviceAddress;
    protected boolean connected;
    protected boolean servicesReady;
    public static int STATE_DISCONNECTED = -1;
    public static int STATE_CONNECTING = 1;
    public static int STATE_CONNECTED = 2;

    /**
     * Starts at STATE_DISCONNECTED; GattBleDevice sets STATE_CONNECTING in connect and
     * STATE_CONNECTED from its GATT callback.
     */
    protected int connectState = STATE_DISCONNECTED;

    public BleDeviceBase(Context context) {
        this.context = context;
    }


    public abstract boolean connect(String address);

    public abstract void disconnect();

    public abstract void close();

    public abstract void start();

    public abstract void sendLevel(int level);

    public abstract void stop();

    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {

    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {

    }

    public void sendAction(String action) {
        final Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    /**
     * Receivers read the payload from the "data" extra; sendAddress uses the "device_address"
     * extra instead.
     */
    public void sendData(String action, byte[] data) {
        final Intent intent = new Intent(action);
        intent.putExtra("data", data);
        context.sendBroadcast(intent);
    }

    public void sendAddress(String action, String address) {
        final Intent intent = new Intent(action);
        intent.putExtra("device_address", address);
        context.sendBroadcast(intent);
    }

    public String getAddress() {
        return deviceAddress;
    }

    public void setAddress(String address) {
        this.deviceAddress = address;
    }

    public boolean isServicesReady() {
        return servicesReady;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }
}
