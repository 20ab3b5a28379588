/*
 * Checks that a ParamsPacket body is start, width and height as little-endian ints, followed by
 * one zero int.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamsPacketTest {

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void bodyIsStartWidthHeightPadding() {
        // 32 bytes is the 16-byte header plus four 4-byte ints, so the size field is 16.
        ByteBuffer b = le(new ParamsPacket.ParamsPacketBuilder().setStart(1).setWidth(640).setHeight(480).toBytes());
        assertEquals(32, b.capacity());
        assertEquals(16, b.getInt(8));
        assertEquals(1, b.getInt(16));
        assertEquals(640, b.getInt(20));
        assertEquals(480, b.getInt(24));
        assertEquals(0, b.getInt(28));
    }
}
