/*
 * Checks that a ValuePacket body is the 4-byte value followed by four zero bytes.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValuePacketTest {

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void bodyIsValueThenFourZeroBytes() {
        // -7 checks that a negative value survives as a signed little-endian int; 24 bytes is the
        // header plus the 8-byte body.
        ByteBuffer b = le(new ValuePacket.ValuePacketBuilder().setValue(-7).toBytes());
        assertEquals(24, b.capacity());
        assertEquals(8, b.getInt(8));
        assertEquals(-7, b.getInt(16));
        assertEquals(0, b.getInt(20));
    }
}
