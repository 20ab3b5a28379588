/*
 * Checks that a DataPacket's body is its raw data and that the header size equals the data length,
 * including when no data is set.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataPacketTest {

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void bodyIsTheDataAndSizeIsItsLength() {
        // Three data bytes give 16 + 3 = 19 bytes, copied unchanged starting at 16.
        ByteBuffer b = le(new DataPacket.DataPacketBuilder().setData(new byte[]{5, 6, 7}).toBytes());
        assertEquals(19, b.capacity());
        assertEquals(3, b.getInt(8));
        assertArrayEquals(new byte[]{5, 6, 7}, Arrays.copyOfRange(b.array(), 16, 19));
        // With no data set, the packet is the header alone and its size field is 0.
        ByteBuffer empty = le(new DataPacket.DataPacketBuilder().toBytes());
        assertEquals(16, empty.capacity());
        assertEquals(0, empty.getInt(8));
    }
}
