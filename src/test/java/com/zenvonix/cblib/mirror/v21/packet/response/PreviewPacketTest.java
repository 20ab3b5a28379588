/*
 * Checks that the preview parser reads the key as a little-endian int at the offset, and gives
 * zero for a zero length or an overrunning range.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewPacketTest {

    /** Little-endian body placed after two bytes of other data. */
    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(2 + size).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{9, 9});
    }

    @Test
    public void readsKeyAtOffsetOrGivesEmptyPacketForBadRange() {
        byte[] data = body(4).putInt(1234).array();
        // A length of exactly 4 is enough to read the int.
        assertEquals(1234, new PreviewPacket.Parser().parse(data, 2, 4).getPreviewKey());
        assertEquals(0, new PreviewPacket.Parser().parse(data, 2, 0).getPreviewKey());
        // 2 + 5 = 7 is more than the 6-byte array, so the key stays zero.
        assertEquals(0, new PreviewPacket.Parser().parse(data, 2, 5).getPreviewKey());
    }
}
