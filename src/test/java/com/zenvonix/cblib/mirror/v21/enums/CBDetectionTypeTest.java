/*
 * Checks that CBDetectionType.fromValue maps every known code back to its constant and maps
 * unknown codes to DetectionTypeUnknown.
 */
package com.zenvonix.cblib.mirror.v21.enums;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CBDetectionTypeTest {

    @Test
    public void fromValueMapsEachCodeElseUnknown() {
        for (CBDetectionType c : CBDetectionType.values()) {
            // DetectionTypeUnknown is left out of the round trip; only the other constants are
            // required to map back from their own values.
            if (c != CBDetectionType.DetectionTypeUnknown) {
                assertSame(c, CBDetectionType.fromValue(c.getValue()));
            }
        }
        assertSame(CBDetectionType.DetectionTypeUnknown, CBDetectionType.fromValue(-1));
        // 10, 11, 15 and -1 are all codes that no known constant uses, so each must fall back to
        // DetectionTypeUnknown.
        assertSame(CBDetectionType.DetectionTypeUnknown, CBDetectionType.fromValue(10));
        assertSame(CBDetectionType.DetectionTypeUnknown, CBDetectionType.fromValue(11));
        assertSame(CBDetectionType.DetectionTypeUnknown, CBDetectionType.fromValue(15));
    }
}
