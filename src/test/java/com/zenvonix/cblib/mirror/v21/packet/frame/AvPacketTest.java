/*
 * Checks that the parser reads a 12-byte little-endian frame header into its fields and keeps the
 * caller's array as the payload. Also checks that packets order by pack number and that a copy
 * keeps the header fields but not the bytes.
 */
package com.zenvonix.cblib.mirror.v21.packet.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvPacketTest {

    @Test
    public void parsesTwelveByteHeaderAndKeepsWholeBuffer() {
        // The header is 0x55, a zero byte, the pack count as a short, the frame number as an int,
        // then the pack number and pack size as shorts: 1+1+2+4+2+2 = 12 bytes, followed by 8 more
        // bytes.
        byte[] data = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0x55).put((byte) 0).putShort((short) 3).putInt(1000)
                .putShort((short) 2).putShort((short) 1400).array();
        AvPacket p = new AvPacket.Parser().parse(data, 0, 12);
        assertEquals(3, p.getPackNum());
        assertEquals(1000, p.getFrameNo());
        assertEquals(2, p.getPackNo());
        assertEquals(1400, p.getPackSize());
        // consumers skip the header themselves, so the payload is the whole buffer
        assertSame(data, p.getBytes());
    }

    @Test
    public void ordersByPackNoAndCopiesWithoutPayload() {
        AvPacket a = new AvPacket.Builder().setPackNo(1).setFrameNo(5).setBytes(new byte[3]).build();
        AvPacket b = new AvPacket.Builder().setPackNo(2).build();
        // Pack numbers 1 and 2 give exactly -1 and 1, so the result is a sign rather than a
        // difference.
        assertEquals(-1, a.compareTo(b));
        assertEquals(1, b.compareTo(a));
        assertEquals(0, a.compareTo(a.copy()));
        assertEquals(5, a.copy().getFrameNo());
        // The copy has the same frame number and compares equal, but it carries no payload.
        assertNull(a.copy().getBytes());
    }
}
