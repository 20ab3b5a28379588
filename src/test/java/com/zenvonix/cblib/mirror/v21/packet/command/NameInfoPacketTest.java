/*
 * Checks that a NameInfoPacket is an 80-byte body after the header, holding a zero-padded name and
 * description, then a zero int and a flags int.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameInfoPacketTest {

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void bodyHoldsZeroPaddedNameAndDescription() {
        // 96 bytes is 16 for the header plus 80 for the body; "cam" fills bytes 16 to 18.
        ByteBuffer b = le(new NameInfoPacket.NameInfoPacketBuilder().setName("cam").setDescription("").toBytes());
        assertEquals(96, b.capacity());
        assertEquals(80, b.getInt(8));
        assertEquals("cam", new String(b.array(), 16, 3));
        // Bytes 19 to 87 are the rest of the name area and the empty description, all zero.
        for (int i = 19; i < 88; i++) {
            assertEquals(0, b.get(i));
        }
        assertEquals(0, b.getInt(88));
        // enabled flag (bit 0) is set by default
        assertEquals(1, b.getInt(92) & 1);
    }

}
