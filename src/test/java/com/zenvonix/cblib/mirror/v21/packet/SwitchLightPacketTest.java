/*
 * Checks SwitchLightPacket's byte layout after the header and how its parser reads the light mode
 * at an offset, including empty and past-the-end input.
 */
package com.zenvonix.cblib.mirror.v21.packet;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchLightPacketTest {

    @Test
    public void toBytesAppendsModeAndReservedAfterHeader() {
        // 24 bytes: a 16-byte header, a 4-byte mode at 16 and 4 reserved bytes at 20, with a size
        // field of 8.
        byte[] bytes = new SwitchLightPacket.Builder().setLightMode(3).setReserved("ab").toBytes();
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(24, bytes.length);
        assertEquals(8, b.getInt(8));
        assertEquals(3, b.getInt(16));
        // "ab" is written as single bytes, and the rest of the reserved area is zero.
        assertEquals('a', b.get(20));
        assertEquals('b', b.get(21));
        assertEquals(0, b.get(22));
    }

    @Test
    public void parseReadsModeAtOffsetOrDefaultsWhenEmpty() {
        byte[] data = {9, 9, 5, 0, 0, 0, 0, 0, 0, 0};
        // The mode is a little-endian int read at the given offset: bytes 2 to 5 hold 5.
        assertEquals(5, new SwitchLightPacket.Parser().parse(data, 2, 8).getLightMode());
        // A zero length, or an offset at the end of the array, gives mode 0 instead of failing.
        assertEquals(0, new SwitchLightPacket.Parser().parse(data, 2, 0).getLightMode());
        assertEquals(0, new SwitchLightPacket.Parser().parse(data, 10, 8).getLightMode());
    }
}
