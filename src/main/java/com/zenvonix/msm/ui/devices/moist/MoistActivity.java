package com.zenvonix.msm.ui.devices.moist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zenvonix.cblib.ble.BleDeviceManager;
import com.zenvonix.cblib.ble.FakeBleDevice;
import com.zenvonix.cblib.ble.WeightListener;
import com.zenvonix.cblib.ble.WeightSampler;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.base.WaterOilActivity;

/**
 * Test screen of the Bluetooth moisture tester. The connected device's notifications arrive as
 * "read" broadcasts; WeightSampler reduces each press to one stable reading, which is shown as the
 * water value of the selected part. A "disconnect" broadcast closes the screen.
 */
public class MoistActivity extends WaterOilActivity implements WeightListener {
    private static final String TAG = MoistActivity.class.getSimpleName();

    /**
     * Demo mode, switched by the feedback commands: the screen runs on the radio-less FakeBleDevice
     * and counts as connected from the start instead of waiting for the device to report ready.
     */
    public static boolean DEBUG = false;

    private WeightSampler sampler;

    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("read".equals(action)) {
                sampler.onData(intent.getByteArrayExtra("data"));
            } else if ("disconnect".equals(action)) {
                handler.obtainMessage(MSG_SHOW_TEST_VERIFY, false).sendToTarget();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees the device while it creates itself.
        deviceType = TestDeviceType.TestDeviceTypeMoist;
        super.onCreate(savedInstanceState);
        sampler = WeightSampler.getInstance(getApplicationContext(), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("read");
        filter.addAction("disconnect");
        registerReceiver(bleReceiver, filter);
        if (DEBUG) {
            BleDeviceManager.getInstance(getApplicationContext()).setDevice(new FakeBleDevice(getApplicationContext()));
            handler.obtainMessage(MSG_SHOW_TEST_VERIFY, true).sendToTarget();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleDeviceManager.getInstance(getApplicationContext()).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        BleDeviceManager.getInstance(getApplicationContext()).stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bleReceiver);
    }

    /**
     * A press gave one stable reading. The tester measures water only, so oil stays 0.
     */
    @Override
    public void onWeightStable(int type, int value) {
        LogUtils.info(TAG, "reading = " + value);
        analyzing = true;
        handler.obtainMessage(MSG_SHOW_TEST_ANIMATION, value, 0, null).sendToTarget();
    }

    /**
     * The device has taken its resting value and is ready to measure.
     */
    @Override
    public void onWeightUpdate(int type, int value) {
        handler.obtainMessage(MSG_SHOW_TEST_VERIFY, true).sendToTarget();
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        finish();
    }
}
