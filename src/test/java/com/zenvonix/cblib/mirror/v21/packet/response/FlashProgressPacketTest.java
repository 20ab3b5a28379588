/*
 * Checks that the flash progress parser takes the first byte of the body as progress, and gives
 * zero for a zero length or a range past the array.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashProgressPacketTest {

    /** Little-endian body placed after two bytes of other data. */
    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(2 + size).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{9, 9});
    }

    @Test
    public void readsFirstByteAsProgressOrGivesEmptyPacketForBadRange() {
        byte[] data = body(4).put((byte) 64).array();
        // The body starts at offset 2, so its first byte is 64.
        assertEquals(64, new FlashProgressPacket.Parser().parse(data, 2, 4).getProgress());
        assertEquals(0, new FlashProgressPacket.Parser().parse(data, 2, 0).getProgress());
        // 2 + 5 = 7 is more than the 6-byte array.
        assertEquals(0, new FlashProgressPacket.Parser().parse(data, 2, 5).getProgress());
    }
}
