/*
 * Checks the singleton CurveMapper's log and exp mappings at an input of zero, at a middle input
 * and at a very large input, where the results are whole numbers.
 */
package com.zenvonix.cblib.mirror.common.alg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurveMapperTest {

    @Test
    public void logCurveTruncatesAndCapsAt99() {
        // The log curve gives 10 at 0 and 39 at 100, and gives 99 for an input of one million.
        assertEquals(10, CurveMapper.getInstance().mapLogCurve(0f));
        assertEquals(39, CurveMapper.getInstance().mapLogCurve(100f));
        assertEquals(99, CurveMapper.getInstance().mapLogCurve(1e6f));
    }

    @Test
    public void expCurveTruncatesAndApproaches51() {
        // The exp curve gives 6 at 0 and 27 at 100, and reaches 51 at one million.
        assertEquals(6, CurveMapper.getInstance().mapExpCurve(0f));
        assertEquals(27, CurveMapper.getInstance().mapExpCurve(100f));
        assertEquals(51, CurveMapper.getInstance().mapExpCurve(1e6f));
    }
}
