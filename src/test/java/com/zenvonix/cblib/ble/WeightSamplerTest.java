/*
 * Drives WeightSampler with made-up 10-byte frames and records each listener callback, to check
 * when the stand weight is taken, when a press reports a stable value, which frames reset a press,
 * and how mostFrequent picks a value. setUp clears the stored singleton before each test, so every
 * test gets a sampler bound to its own listener and events list.
 */
package com.zenvonix.cblib.ble;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import com.zenvonix.cblib.common.utils.LogUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeightSamplerTest {

    /**
     * Holds each callback as "update|stable type value" in arrival order, so a single list compare
     * checks both order and content.
     */
    private final List<String> events = new ArrayList<>();
    private WeightSampler sampler;

    @Before
    public void setUp() throws Exception {
        LogUtils.setLogLevel(Log.ASSERT); // keeps the sampler's logging from writing files
        // Clears the static "instance" field by reflection, so getInstance runs with nothing
        // stored and this test's listener is used.
        Field instance = WeightSampler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sampler = WeightSampler.getInstance(RuntimeEnvironment.getApplication(), new WeightListener() {
            @Override
            public void onWeightStable(int type, int value) {
                events.add("stable " + type + " " + value);
            }

            @Override
            public void onWeightUpdate(int type, int value) {
                events.add("update " + type + " " + value);
            }
        });
    }

    private void send(int command, int value, int times) {
        for (int i = 0; i < times; i++) {
            // Frame layout: byte 0 is 1, byte 1 is the command, byte 2 is 2, and bytes 3 and 4
            // hold the value high byte first, so 900 becomes 0x03, 0x84.
            sampler.onData(new byte[]{1, (byte) command, 2, (byte) (value >> 8), (byte) value, 0, 0, 0, 0, 0});
        }
    }

    @Test
    public void fifteenthPressReportsOnceWithStandRemovedAboveSixFifty() {
        // Press frames that arrive before any 0x08 frame produce no callback at all.
        send(0x02, 900, 20);
        assertEquals(0, events.size());
        send(0x08, 700, 1);
        assertEquals(Arrays.asList("update 1 1"), events);
        assertEquals(700, sampler.getStandWeight());
        // A stand weight of 700 is in place, yet fourteen press frames at 900 still report
        // nothing.
        send(0x02, 900, 14);
        assertEquals(1, events.size());
        send(0x02, 900, 5);
        send(0x02, 705, 1);
        // The stable value 200 is 900 minus the stand weight of 700.
        assertEquals(Arrays.asList("update 1 1", "stable 2 200"), events);
        send(0x02, 800, 15);
        // Likewise 100 is 800 minus 700.
        assertEquals("stable 2 100", events.get(2));
    }

    @Test
    public void releaseBeforeFifteenReportsAndLightStandIsKept() {
        send(0x08, 600, 1);
        send(0x02, 606, 2);
        send(0x02, 900, 1);
        send(0x02, 605, 1);
        // With a stand of 600, the reported 606 is the raw reading seen twice, not a difference
        // from the stand.
        assertEquals(Arrays.asList("update 1 1", "stable 2 606"), events);
    }

    @Test
    public void zeroFrameDropsThePress() {
        send(0x08, 700, 1);
        send(0x02, 900, 3);
        // A zero-value frame ends the press, and the 700 frame after it reports nothing.
        send(0x02, 0, 1);
        send(0x02, 700, 1);
        assertEquals(Arrays.asList("update 1 1"), events);
    }

    @Test
    public void standFramesAlternateBetweenStartAndStop() {
        send(0x08, 700, 1);
        // The second stand frame does not replace 700, and the third one sets 800; only two of the
        // three frames send an update.
        send(0x08, 800, 1);
        assertEquals(700, sampler.getStandWeight());
        send(0x08, 800, 1);
        assertEquals(800, sampler.getStandWeight());
        assertEquals(Arrays.asList("update 1 1", "update 1 1"), events);
    }

    @Test
    public void mostFrequentTakesLongestRunSmallerOnTie() {
        // 5 occurs three times. In the next case 7 and 3 both occur twice, and the smaller value,
        // 3, wins. In 900, 950, 950 the value 950 occurs twice.
        assertEquals(5, sampler.mostFrequent(Arrays.asList(7, 5, 3, 5, 3, 5)));
        assertEquals(3, sampler.mostFrequent(Arrays.asList(7, 3, 7, 3, 9)));
        assertEquals(4, sampler.mostFrequent(Arrays.asList(4, 4, 4)));
        assertEquals(950, sampler.mostFrequent(Arrays.asList(900, 950, 950)));
    }
}
