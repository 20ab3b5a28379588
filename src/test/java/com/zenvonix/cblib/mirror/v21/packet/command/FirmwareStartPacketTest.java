/*
 * Checks that a FirmwareStartPacket body holds a sequence number, then the FirmwareHeader's own
 * bytes, then zero padding.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareHeader;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirmwareStartPacketTest {

    @Test
    public void bodyIsSequenceHeaderAndPadding() {
        // The header is built over a firmware image named "V1.0" of size 10; its bytes are
        // compared whole further down.
        FirmwareHeader header = new FirmwareHeader(new FirmwareImage("V1.0", 10)).setVersion(2).setSize(10);
        byte[] bytes = new FirmwareStartPacket.FirmwareStartPacketBuilder()
                .setSequence(77).setHeader(header).toBytes();
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The body is 212 bytes: the sequence at 16, 204 header bytes from 20 to 223, and a zero
        // int at 224.
        assertEquals(16 + 212, bytes.length);
        assertEquals(212, b.getInt(8));
        assertEquals(77, b.getInt(16));
        assertArrayEquals(header.toBytes(), Arrays.copyOfRange(bytes, 20, 224));
        assertEquals(0, b.getInt(224));
    }
}
