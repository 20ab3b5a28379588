/*
 * Checks that TestDeviceType.fromValue returns each constant for its own value and falls back to
 * TestDeviceTypeUnknown for values outside the set.
 */
package com.zenvonix.cblib.common.enums;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestDeviceTypeTest {

    @Test
    public void fromValueMapsKnownDevicesElseUnknown() {
        // The loop also covers TestDeviceTypeUnknown, so its own value must map back to it.
        for (TestDeviceType c : TestDeviceType.values()) {
            assertSame(c, TestDeviceType.fromValue(c.getValue()));
        }
        assertSame(TestDeviceType.TestDeviceTypeUnknown, TestDeviceType.fromValue(-1));
        assertSame(TestDeviceType.TestDeviceTypeUnknown, TestDeviceType.fromValue(99));
    }
}
