/*
 * Checks that the log parser reads the log size as a little-endian int at the offset, and gives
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
public class LogPacketTest {

    /** Little-endian body placed after two bytes of other data. */
    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(2 + size).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{9, 9});
    }

    @Test
    public void readsLogSizeAtOffsetOrGivesEmptyPacketForBadRange() {
        byte[] data = body(8).putInt(4096).array();
        assertEquals(4096, new LogPacket.Parser().parse(data, 2, 8).getLogSize());
        assertEquals(0, new LogPacket.Parser().parse(data, 2, 0).getLogSize());
        // 2 + 9 = 11 is more than the 10-byte array, so the size stays zero.
        assertEquals(0, new LogPacket.Parser().parse(data, 2, 9).getLogSize());
    }

}
