/*
 * Acts as a device that needs no hardware: connect and disconnect only flip the flags and
 * broadcast a fixed address, and sendLevel does nothing. start posts pollRunnable with a 100 ms
 * delay, and the runnable only reposts itself, so the loop runs until stop removes it.
 */
package com.zenvonix.cblib.ble;

import android.content.Context;
import android.os.Handler;

public class FakeBleDevice extends BleDeviceBase {

    private static final String TAG = FakeBleDevice.class.getSimpleName();
    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleNext();
        }
    };

    public short getProtocolVersion() {
        return 0x2d3;
    }

    public FakeBleDevice(Context context) {
        super(context);
    }

    @Override
    public boolean connect(String address) {
        this.connected = true;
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
        // removeCallbacks drops every pending post of pollRunnable, including extra ones queued by
        // calling start more than once.
        handler.removeCallbacks(pollRunnable);
    }

    private void scheduleNext() {
        handler.postDelayed(pollRunnable, 100);
    }
}
