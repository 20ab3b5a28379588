/*
 * Checks that an AckPacket is a 16-byte header followed by a 4-byte code, with the header's size
 * field counting only the body.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AckPacketTest {

    /**
     * Reads the bytes little-endian, the order in which the packet fields are written.
     */
    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void bodyIsFourByteCodeAndHeaderCarriesItsSize() {
        // 20 bytes is 16 for the header plus 4 for the code; -2 checks that a negative code
        // round-trips as a signed int.
        ByteBuffer b = le(new AckPacket.AckPacketBuilder().setCode(-2).setSeq(9).toBytes());
        assertEquals(20, b.capacity());
        assertEquals(4, b.getInt(8));
        assertEquals(9, b.getInt(12));
        assertEquals(-2, b.getInt(16));
    }
}
