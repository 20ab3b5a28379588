package com.zenvonix.cblib.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    private static byte[] frame(int size, int length, int... payload) {
        byte[] data = new byte[size];
        data[0] = 1;
        data[1] = 2;
        data[2] = (byte) length;
        for (int i = 0; i < payload.length; i++) {
            data[3 + i] = (byte) payload[i];
        }
        return data;
    }

    @Test
    public void parseRejectsBadSizesAndLengths() {
        assertNull(PacketCodec.parsePacket(null));
        assertNull(PacketCodec.parsePacket(frame(9, 2)));
        assertNull(PacketCodec.parsePacket(frame(21, 2)));
        assertNull(PacketCodec.parsePacket(frame(10, 0)));
        assertNull(PacketCodec.parsePacket(frame(10, 7)));
        assertEquals(0, PacketCodec.parsePacket(frame(10, 6)).value);
    }

    @Test
    public void payloadWidthPicksDecoding() {
        PacketData two = PacketCodec.parsePacket(frame(10, 2, 0x01, 0xF4));
        assertEquals(1, two.mode);
        assertEquals(2, two.command);
        assertEquals(500, two.value);
        assertEquals(-1, PacketCodec.parsePacket(frame(10, 2, 0xFF, 0xFF)).value);
        assertEquals(10000, PacketCodec.parsePacket(frame(20, 4, 0x10, 0x27, 0, 0)).value);
        assertEquals(-1, PacketCodec.parsePacket(frame(10, 1, 0xFF)).value);
    }

    @Test
    public void buildsFrames() {
        byte x = 0x11;
        byte a5 = (byte) 0xA5;
        assertArrayEquals(new byte[]{a5, 3, 2, 2, 1, x, x, x, x, 0}, PacketCodec.buildFrame(257, 2));
        assertArrayEquals(new byte[]{a5, 3, 2, 1, 5, x, x, x, x, 0}, PacketCodec.buildLevelFrame(5));
        assertArrayEquals(new byte[]{a5, 4, 1, 0, x, x, x, x}, PacketCodec.buildStartFrame());
        assertArrayEquals(new byte[]{a5, 6, 1, 0, x, x, x, x}, PacketCodec.buildStatusFrame());
        assertArrayEquals(new byte[]{a5, 7, 1, 0, x, x, x, x}, PacketCodec.buildStopFrame());
    }
}
