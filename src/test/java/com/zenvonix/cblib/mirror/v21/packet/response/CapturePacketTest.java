/*
 * Checks that the capture parser reads three little-endian ints from the given offset, and that a
 * range running past the array gives a packet with zero fields.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapturePacketTest {

    /** Little-endian body placed after two bytes of other data. */
    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(2 + size).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{9, 9});
    }

    @Test
    public void readsSizeModeFlagsInOrderOrGivesEmptyPacketForBadRange() {
        // At offset 2 come the picture size, the capture mode and the flags, in that order.
        byte[] data = body(12).putInt(50000).putInt(2).putInt(1).array();
        CapturePacket p = new CapturePacket.Parser().parse(data, 2, 12);
        assertEquals(50000, p.getPicSize());
        assertEquals(2, p.getCapMode());
        assertEquals(1, p.getFlags());
        // 2 + 13 = 15 is more than the 14-byte array, so no field is read.
        CapturePacket empty = new CapturePacket.Parser().parse(data, 2, 13);
        assertEquals(0, empty.getPicSize());
        assertEquals(0, empty.getCapMode());
    }
}
