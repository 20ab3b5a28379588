/*
 * Turns parsed device frames into weight readings. Command 0x08 frames set the stand weight and
 * alternately start and stop the device through BleDeviceManager, while command 0x02 frames above
 * the stand weight are collected during a press. A batch is reported once 15 samples accumulate or
 * when the press is released, using the most frequent sample minus the stand weight where that
 * applies. The touching and pending flags limit each press to at most one report.
 */
package com.zenvonix.cblib.ble;

import android.content.Context;

import com.zenvonix.cblib.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeightSampler {

    private static final String TAG = WeightSampler.class.getSimpleName();
    private static WeightSampler instance = null;
    /**
     * Static and replaced by every getInstance call, so only the most recent listener receives
     * results.
     */
    private static WeightListener callback;

    /**
     * Zero until the first 0x08 frame; press handling is skipped while it is zero.
     */
    private int standWeight;
    private ArrayList<Integer> values = new ArrayList<>();
    private ArrayList<Integer> touchValues = new ArrayList<>();
    private Context context;

    private boolean touching = true;
    private boolean pending = true;
    private boolean locked = false;

    private WeightSampler(Context context, WeightListener cb) {
        this.context = context;
        callback = cb;
    }

    public static WeightSampler getInstance(Context context, WeightListener cb) {
        if (instance == null) {
            instance = new WeightSampler(context, cb);
        }
        callback = cb;
        return instance;
    }

    private void flushValues() {
        int weight = mostFrequent(values);
        // Tare is removed when locked or when the stand weight exceeds 650; for example, stand 700
        // with mode 820 reports 120, while stand 600 with mode 820 reports 820.
        boolean removeTare = locked || standWeight > 650;
        if (removeTare) {
            weight -= standWeight;
        }
        callback.onWeightStable(2, weight);
        values.clear();
    }

    public void onData(byte[] data) {
        PacketData packetData = PacketCodec.parsePacket(data);
        if (packetData != null) {
            LogUtils.logError(TAG, "data=" + packetData.value + ",stand=" + standWeight + ",mode=" + packetData.mode + ",cmd="
                    + packetData.command + ",len=" + packetData.length + "," + pending);
            // Negative values, including single sign-extended bytes from readInt, fall through
            // both branches and are ignored.
            if (packetData.value > 0) {
                switch (packetData.command) {
                    case 0x02:
                        if (standWeight != 0) {
                            // A press needs more than 5 above the stand weight; with stand 500, a
                            // value of 505 counts as a release and 506 as a press.
                            boolean mPress = packetData.value > standWeight + 5;
                            if (mPress) {
                                values.add(packetData.value);
                                // At 15 samples the batch is reported and pending blocks further
                                // reports. Later samples in the same press keep collecting and set
                                // touching, but the release branch discards them because pending
                                // is false.
                                if (values.size() >= 15 && pending) {
                                    flushValues();
                                    pending = false;
                                    touching = false;
                                } else {
                                    touching = true;
                                }
                            } else {
                                LogUtils.info(TAG, "mRelease,mLastTouch = " + touching + "," + values);
                                // A release reports only if samples were gathered, the press is
                                // still touching and nothing has been reported yet; both flags
                                // then reset for the next press.
                                if (values.size() > 0 && touching && pending) {
                                    LogUtils.info(TAG, "values.size() = " + values);
                                    flushValues();
                                } else {
                                    values.clear();
                                }
                                pending = true;
                                touching = false;
                            }
                        }
                        break;
                    case 0x08:
                        touchValues.add(packetData.value);
                        // With standWeight set, every second 0x08 frame stops the device and
                        // clears touchValues. The other frames start the device, refresh
                        // standWeight unless locked, and notify the listener; while standWeight is
                        // 0, every frame takes the start branch.
                        if (standWeight != 0 && touchValues.size() >= 2) {
                            BleDeviceManager.getInstance(context).stop();
                            touchValues.clear();
                        } else {
                            BleDeviceManager.getInstance(context).start();
                            if (!locked) {
                                standWeight = packetData.value;
                            }
                            callback.onWeightUpdate(1, 1);
                        }
                        LogUtils.info(TAG + "_8", standWeight + "");
                        break;
                }
            } else if (packetData.value == 0) {
                // A zero reading on command 0x02 drops the collected samples without reporting and
                // leaves pending unchanged.
                switch (packetData.command) {
                    case 0x02:
                        touching = false;
                        values.clear();
                        break;
                }
            }
        }
    }

    public int getStandWeight() {
        return standWeight;
    }

    /**
     * Integer division truncates, and an empty list divides by zero, so callers must pass at least
     * one sample; flushValues only runs with a non-empty list.
     */
    private int average(List<Integer> samples) {
        int sum = 0;
        for (int i : samples) {
            sum += i;
        }
        return sum / samples.size();
    }

    // Value of the longest run of equal sorted samples
    public int mostFrequent(List<Integer> samples) {
        // Example: sorted [3,3,5,5,5,7] gives 5. Ties keep the smaller value.
        int result = average(samples);
        Integer[] nums = samples.toArray(new Integer[samples.size()]);
        Arrays.sort(nums);
        int mode = 0, maxRunLength = 0, runLength = 0;
        for (int i = 0; i < nums.length; i++) {
            if (i < (nums.length - 1)) {
                int num = nums[i];
                runLength++;
                if (num != nums[i + 1]) {
                    if (maxRunLength < runLength) {
                        mode = num;
                        maxRunLength = runLength;
                    }
                    runLength = 0;
                }
            } else {
                runLength++;
                if (maxRunLength < runLength) {
                    mode = nums[i];
                    maxRunLength = runLength;
                }
                // The last element closes the final run and sets result, so the average is always
                // replaced. For example, [9,7,9] sorts to [7,9,9]: the run of 7 gives mode 7, then
                // the final run of two 9s replaces it and 9 is returned.
                result = mode;
            }
        }
        return result;
    }
}
