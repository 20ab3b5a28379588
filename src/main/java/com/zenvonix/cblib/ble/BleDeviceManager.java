/*
 * Keeps one process-wide manager that holds the current device, which callers install with
 * setDevice. It forwards start, sendLevel and stop to that device and does nothing while no device
 * is set. Address access depends on the device's concrete type: only a GattBleDevice exposes and
 * accepts a real address.
 */
package com.zenvonix.cblib.ble;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDeviceManager {

    private static BleDeviceManager instance;
    private BleDeviceBase device;
    private Context context;
    private static final String TAG = BleDeviceManager.class.getSimpleName();

    private BleDeviceManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance lazily; only the context from the first call is kept.
     */
    public static BleDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleDeviceManager(context);
        }
        return instance;
    }

    public void disconnectDevice() {
        if (device != null) {
            device.disconnect();
            // close runs right after disconnect, so a GattBleDevice drops its GATT handle and
            // resets connectState without waiting for the disconnect callback.
            device.close();
        } else {
            Log.e(TAG, "disconnectBleDevice null Ble mService");
        }
    }

    public BleDeviceBase getDevice() {
        return this.device;
    }

    public void setDevice(BleDeviceBase device) {
        this.device = device;
    }

    public void start() {
        if (this.device != null) {
            this.device.start();
        }
    }

    public void sendLevel(int level) {
        if (this.device != null) {
            this.device.sendLevel(level);
        }
    }

    public void stop() {
        if (this.device != null) {
            this.device.stop();
        }
    }

    public String getAddress() {
        if (device != null) {
            if (device instanceof GattBleDevice) {
                return device.getAddress();
            } else {
                // Devices other than GattBleDevice get this fixed string, the same one
                // FakeBleDevice puts in its broadcasts; with no device the method returns null.
                return "1234567890";
            }
        }

        return null;
    }

    public void setAddress(String address) {
        if (device != null && device instanceof GattBleDevice) {
            device.setAddress(address);
        }
    }
}
