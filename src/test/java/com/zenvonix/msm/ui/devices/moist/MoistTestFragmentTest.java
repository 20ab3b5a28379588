/*
 * Tests the Bluetooth moisture card: a scan is answered with a fake advertisement, the shadow GATT
 * answers the connect with the expected service, and value frames are pushed through the notify
 * characteristic to produce readings. answerConnect must run before reading, because reading sends
 * its frames on the characteristic that answerConnect returns. The first reading of a run also
 * sends a stand-weight frame, and later readings rely on that weight still being held. The stored
 * readings are then checked in the records list. A second test stores a reading from the headset
 * tester first and checks that the moisture list leaves it out.
 */
package com.zenvonix.msm.ui.devices.moist;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.zenvonix.msm.ui.common.widget.ProgressBar.CustomProgressView;
import android.widget.TextView;

import com.zenvonix.cblib.ble.BleDeviceManager;
import com.zenvonix.cblib.ble.GattBleDevice;
import com.zenvonix.cblib.ble.WeightSampler;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.record.MoistRecordActivity;
import com.zenvonix.msm.host.ShadowJackAudioRecord;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.devices.mizi.MiziActivity;
import com.zenvonix.msm.ui.devices.mizi.MiziRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoistTestFragmentTest {

    /**
     * The service UUID appears both in the advertisement and in the service offered on connect, so
     * the two must stay equal.
     */
    private static final String SERVICE = "00005970-6d75-4753-5053-676e6f6c7553";
    /**
     * The same address is used for the scanned device and for the connection notice, so the shadow
     * GATT can match them.
     */
    private static final String ADDRESS = "11:22:33:44:55:66";

    /** A new app process: the sampler singleton starts without a stand weight. */
    @Before
    public void freshSampler() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the static field is renamed, which fails
        // every test at setup.
        Field instance = WeightSampler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null object in set addresses the static field; clearing it means no instance left by
        // an earlier test in the same JVM is reused.
        instance.set(null, null);
    }

    @Test
    public void moistureCardFindsConnectsReadsAndLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.openDeviceMenu(main, 1);
        MoistTestFragment card = TestHost.fragment(main, MoistTestFragment.class);
        assertNotNull(card);

        // The scan runs on its own thread; the host's adapter hands its callback to the test.
        card.getView().findViewById(R.id.btn_start_test).performClick();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Polls at most 100 times, 20 ms apart (about two seconds), until the scan thread has
        // registered a callback; if none appears, the loop still ends and the next line fails.
        for (int i = 0; i < 100 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) Thread.sleep(20);
        // The scan result has a signal strength of -50 and a scan record carrying the service UUID
        // built by advertising().
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(ADDRESS), -50, advertising());
        // Advancing the main looper's clock by 13 seconds runs every task posted with a delay up
        // to then, so the card has moved past its scan before the GATT is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(13, TimeUnit.SECONDS);

        // The cast assumes the manager's device is the GATT-based kind; any other kind throws
        // ClassCastException here.
        GattBleDevice device = (GattBleDevice) BleDeviceManager.getInstance(main).getDevice();
        BluetoothGatt gatt = device.getGatt();
        BluetoothGattCharacteristic notify = answerConnect(gatt);
        assertTrue(device.isConnected());

        // Stand weight 700, then one press at 740: the reading is the press over the stand.
        MoistActivity test = reading(main, card, gatt, notify, true, 740);
        CustomProgressView water = (CustomProgressView) test.findViewById(R.id.water_progress_view);
        // With the stand frame at 700 and the press at 740, the reading is 740 - 700 = 40.
        assertEquals(40, water.getProgress());
        // Next resets the test screen for the next test: its one page's dot is shown, selected.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        ViewGroup dots = (ViewGroup) test.findViewById(R.id.water_oil_point_layout);
        assertEquals(1, dots.getChildCount());
        assertEquals(R.drawable.shape_banner_point_sel, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        // No stand frame this time; the reading relies on the stand weight held since the first
        // reading.
        reading(main, card, gatt, notify, false, 760);

        card.getView().findViewById(R.id.tv_main_look_record).performClick();
        Intent records = shadowOf(main).getNextStartedActivity();
        MoistRecordActivity list = Robolectric.buildActivity(MoistRecordActivity.class, records).setup().get();
        TextView count = (TextView) list.findViewById(R.id.tv_current_count);
        // The list fills in after the screen is set up, so the counter text is awaited before it
        // is checked.
        TestHost.idleUntil(() -> count.getText().toString().equals("Test 1 of 2"));
        assertEquals("Test 1 of 2", count.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.list).getVisibility());
        TextView score = (TextView) list.findViewById(R.id.tv_current_score);
        String shown = score.getText().toString();
        // Moves the list to the second record, so the score field now shows the other reading.
        list.findViewById(R.id.btn_next_time).performClick();
        assertEquals("Test 2 of 2", count.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.list).getVisibility());
        // Both readings are stored within the same second, so either may be listed first.
        assertEquals(new HashSet<>(Arrays.asList(" 40%", " 33%")), new HashSet<>(Arrays.asList(shown, score.getText().toString())));
    }

    /** The same day, a reading on the mizi (headset) tester, then one on the moisture card: the card's records list only its own. */
    @Test
    public void moistureCardRecordsLeaveOutTheSameDaysMiziReading() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.openDeviceMenu(first.get(), 2);
        // The simulated tester reports water 48 and oil 26; only the water value is awaited below.
        ShadowJackAudioRecord.plugMizi(48, 26);
        View miziCard = TestHost.fragment(first.get(), MiziRecordFragment.class).getView();
        TestHost.await(() -> miziCard.findViewById(R.id.tv_mizi_conn_tips).getVisibility() == View.GONE);
        TestHost.tap(miziCard.findViewById(R.id.btn_start_test));
        // The home screen is paused before the test screen is built, matching the real order in
        // which one activity leaves the foreground and the next comes up.
        first.pause();
        MiziActivity mizi = Robolectric.buildActivity(MiziActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup().get();
        TestHost.await(() -> ((CustomProgressView) mizi.findViewById(R.id.water_progress_view)).getProgress() == 48);
        TestHost.tap(mizi.findViewById(R.id.next_btn));
        // The tester is pulled out after Next so that its analysis stops before the app is opened
        // again.
        ShadowJackAudioRecord.unplug();

        // The app opened again, the moisture card connects as above and takes one reading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.openDeviceMenu(main, 1);
        MoistTestFragment card = TestHost.fragment(main, MoistTestFragment.class);
        TestHost.tap(card.getView().findViewById(R.id.btn_start_test));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (int i = 0; i < 100 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) Thread.sleep(20);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(ADDRESS), -50, advertising());
        shadowOf(Looper.getMainLooper()).idleFor(13, TimeUnit.SECONDS);
        BluetoothGatt gatt = ((GattBleDevice) BleDeviceManager.getInstance(main).getDevice()).getGatt();
        BluetoothGattCharacteristic notify = answerConnect(gatt);
        reading(main, card, gatt, notify, true, 740);

        TestHost.tap(card.getView().findViewById(R.id.tv_main_look_record));
        MoistRecordActivity list = Robolectric.buildActivity(MoistRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView count = (TextView) list.findViewById(R.id.tv_current_count);
        // Waits for anything other than the empty counter; had the headset reading been listed
        // too, the count would not be 1 of 1.
        TestHost.idleUntil(() -> !count.getText().toString().equals("Test 0 of 0"));
        assertEquals("Test 1 of 1", count.getText().toString());
    }

    /** The device answers the connect with the service the app looks for; returns its notify characteristic. */
    private static BluetoothGattCharacteristic answerConnect(BluetoothGatt gatt) {
        // A primary service carrying the UUID the app looks for; without it discovery would not
        // find the app's characteristics.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("02005970-6d75-4753-5053-676e6f6c7553"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor; the app writes it
        // to turn notifications on, so it is added with write permission.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // The second characteristic accepts writes, for commands from the app to the device.
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("01005970-6d75-4753-5053-676e6f6c7553"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // The service must be added before the connection is announced, so discovery after the
        // connect already finds it.
        shadowOf(gatt).notifyConnection(ADDRESS);
        // One second of main-looper time lets the connect, discovery and subscription callbacks
        // run before frames are sent.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return notify;
    }

    /** Starts a test on the connected card (the first one sets the stand weight, 700), presses {@code press}, lifts and goes on to the result. */
    private static MoistActivity reading(MainActivity main, MoistTestFragment card, BluetoothGatt gatt,
            BluetoothGattCharacteristic notify, boolean first, int press) {
        card.getView().findViewById(R.id.btn_start_test).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MoistActivity.class.getName(), started.getComponent().getClassName());
        MoistActivity test = Robolectric.buildActivity(MoistActivity.class, started).setup().get();
        // Only the first reading of a run sends command 0x08, which carries the stand weight of
        // 700.
        if (first) notifyFrame(gatt, notify, 0x08, 700);
        // Fifteen frames with command 0x02 hold the press value, followed by one at 700 that
        // stands for lifting off.
        for (int i = 0; i < 15; i++) notifyFrame(gatt, notify, 0x02, press);
        notifyFrame(gatt, notify, 0x02, 700);
        // Runs everything the frames posted to the main thread, so the screen shows its reading
        // before Next is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        test.findViewById(R.id.next_btn).performClick();
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(MoistAnalysisActivity.class.getName(), result.getComponent().getClassName());
        // Returns the test screen, not the result screen, so callers can inspect its views.
        return test;
    }

    private static void notifyFrame(BluetoothGatt gatt, BluetoothGattCharacteristic c, int command, int value) {
        // A 10-byte frame is filled with five bytes; the rest stay zero. The value is a big-endian
        // short, so 740 becomes 0x02 0xE4.
        ByteBuffer frame = ByteBuffer.allocate(10);
        frame.put((byte) 0xA5).put((byte) command).put((byte) 2).putShort((short) value);
        c.setValue(frame.array());
        // Calls the app's GATT callback directly, as if the device had sent a notification
        // carrying the new value.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    /** Advertising data: one complete list of 128-bit service UUIDs, little-endian. */
    private static byte[] advertising() {
        UUID uuid = UUID.fromString(SERVICE);
        ByteBuffer b = ByteBuffer.allocate(18).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The length byte 17 covers the type byte plus 16 UUID bytes, giving 18 bytes in all.
        // Because of the little-endian order, the low half of the UUID is written first and each
        // half's bytes are reversed.
        b.put((byte) 17).put((byte) 0x07).putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        return b.array();
    }
}
