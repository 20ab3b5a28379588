/*
 * Checks that a ModePacket body is four ints (channel, mode, gain, zero padding), both with
 * builder defaults and with values set.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModePacketTest {

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void bodyIsChannelModeGainPaddingWithDefaults() {
        // Without setters, channel is 0, mode is 1 and gain is 0; 32 bytes is the 16-byte header
        // plus a 16-byte body.
        ByteBuffer d = le(new ModePacket.ModePacketBuilder().toBytes());
        assertEquals(32, d.capacity());
        assertEquals(16, d.getInt(8));
        assertEquals(0, d.getInt(16));
        assertEquals(1, d.getInt(20));
        assertEquals(0, d.getInt(24));
        ByteBuffer b = le(new ModePacket.ModePacketBuilder().setChannel(2).setMode(3).setGain(4).toBytes());
        assertEquals(2, b.getInt(16));
        assertEquals(3, b.getInt(20));
        assertEquals(4, b.getInt(24));
        // The fourth int stays zero even when every other field is set.
        assertEquals(0, b.getInt(28));
    }
}
