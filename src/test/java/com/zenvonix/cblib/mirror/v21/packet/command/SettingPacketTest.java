/*
 * Checks that a SettingPacket body carries channel and mode ints, then two fixed shorts (1 and 0),
 * then a zero int.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPacketTest {

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void bodyIsChannelModeThenFixedOffsetOneAndGainZero() {
        // Only channel and mode are set; the shorts at 24 and 26 come out as 1 and 0 regardless.
        ByteBuffer b = le(new SettingPacket.SettingPacketBuilder().setChannel(2).setMode(5).toBytes());
        assertEquals(32, b.capacity());
        assertEquals(16, b.getInt(8));
        assertEquals(2, b.getInt(16));
        assertEquals(5, b.getInt(20));
        assertEquals(1, b.getShort(24));
        assertEquals(0, b.getShort(26));
        assertEquals(0, b.getInt(28));
    }
}
