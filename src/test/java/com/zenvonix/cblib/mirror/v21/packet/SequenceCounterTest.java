/*
 * Checks that the shared SequenceCounter counts up from 1 and wraps back to 1 after 9999.
 */
package com.zenvonix.cblib.mirror.v21.packet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SequenceCounterTest {

    @Test
    public void startsAtOneCountsUpAndWrapsAfterMax() {
        SequenceCounter counter = SequenceCounter.getInstance();
        // The counter is a shared singleton, so the test sets currentSeq directly; -1 makes the
        // next value 1.
        counter.currentSeq = -1;
        assertEquals(1, counter.nextSeq());
        assertEquals(2, counter.nextSeq());
        counter.currentSeq = 9998;
        assertEquals(9999, counter.nextSeq());
        // After 9999 the next value is 1, not 10000 and not 0.
        assertEquals(1, counter.nextSeq());
        assertEquals(2, counter.nextSeq());
    }
}
