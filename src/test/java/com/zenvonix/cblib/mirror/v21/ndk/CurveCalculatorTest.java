/*
 * Checks CurveCalculator's two curve functions on sample differences, including zero, a sign flip
 * and large inputs.
 */
package com.zenvonix.cblib.mirror.v21.ndk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurveCalculatorTest {

    @Test
    public void curveOneSwitchesConstantsAtDifferenceTwenty() {
        CurveCalculator c = new CurveCalculator();
        // Zero gives 0, and the sign does not matter: 5 and -5 both give 13.
        assertEquals(0, c.computeCurveOne(0));
        assertEquals(13, c.computeCurveOne(5));
        assertEquals(13, c.computeCurveOne(-5));
        // 19 gives 25, and a difference of 100 gives 35.
        assertEquals(25, c.computeCurveOne(19));
        assertEquals(35, c.computeCurveOne(100));
    }

    @Test
    public void curveTwoIsZeroAtZeroDifference() {
        CurveCalculator c = new CurveCalculator();
        // Curve two also gives 0 at zero, gives 12 for both 5 and -5, and gives 87 at 1000.
        assertEquals(0, c.computeCurveTwo(0));
        assertEquals(12, c.computeCurveTwo(5));
        assertEquals(12, c.computeCurveTwo(-5));
        assertEquals(87, c.computeCurveTwo(1000));
    }
}
