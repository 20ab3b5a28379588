package com.zenvonix.cblib.ble;

import android.os.Handler;

/**
 * Device without a radio. Connect and disconnect only change flags and broadcast the fixed address
 * "1234567890".
 */
public class FakeBleDevice extends BleDeviceBase {

    private static final String TAG = FakeBleDevice.class.getSimpleName();
    private Handler handler;
    private Runnable pollRunnable;

    public short getProtocolVersion() {
        return 0x2d3;
    }

    protected FakeBleDevice() {
        super(null);
    }

    @Override
    public boolean connect(String address) {
        this.connected = true;
        // This is the same fixed address that BleDeviceManager.getAddress returns for any non-GATT
        // device.
        this.sendAddress("connect", "1234567890");
        return true;
    }

    @Override
    public void sendLevel(int value) {

    }

    @Override
    public void disconnect() {
        this.connected = false;
        this.servicesReady = false;
        this.sendAddress("disconnect", "1234567890");
    }

    @Override
    public void close() {
        this.connected = false;
        this.servicesReady = false;
    }

    @Override
    public void start() {
        scheduleNext();
    }

    @Override
    public void stop() {

    }

    private void scheduleNext() {
        handler.postDelayed(pollRunnable, 100);
    }
}
