/*
 * Checks that the socket error helper always throws an IllegalStateException whose message carries
 * a fixed prefix.
 */
package com.zenvonix.cblib.socket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketErrorTest {

    @Test
    public void failAlwaysThrowsWithPrefix() {
        try {
            SocketError.fail("closed");
            // Reached only if no exception is thrown, which fails the test.
            fail();
        } catch (IllegalStateException e) {
            assertEquals("XAndroidSocket : closed", e.getMessage());
        }
    }
}
