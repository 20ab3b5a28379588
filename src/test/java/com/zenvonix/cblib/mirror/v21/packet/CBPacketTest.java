/*
 * Builds a CBPacket header with known field values and checks four things: its 16-byte
 * little-endian layout, parsing from an offset, the failure on short input, and that getters
 * follow a header installed with setHeader.
 */
package com.zenvonix.cblib.mirror.v21.packet;

import static org.junit.Assert.assertEquals;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CBPacketTest {

    /**
     * The message type 0x10052 needs more than 16 bits. It is stored as a short, so only the low
     * part, 0x52, survives in the bytes, in the parse result and in the getters.
     */
    private static CBPacket.Builder header() {
        return new CBPacket.Builder().setVersion(3).setExtension(7).setAckFlag(1)
                .setMsgType(0x10052).setMsgSubType(0x2FC).setMsgSize(136).setSeq(42);
    }

    @Test
    public void headerIsSixteenLittleEndianBytesStartingWithOne() {
        // Layout: byte 0 is 1 (even though version is set to 3), byte 1 is the extension, the
        // shorts at 2, 4 and 6 are ack, type and subtype, and the ints at 8 and 12 are size and
        // sequence.
        ByteBuffer b = ByteBuffer.wrap(header().toBytes()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16, b.capacity());
        assertEquals(1, b.get(0));
        assertEquals(7, b.get(1));
        assertEquals(1, b.getShort(2));
        assertEquals(0x52, b.getShort(4));
        assertEquals(0x2FC, b.getShort(6));
        assertEquals(136, b.getInt(8));
        assertEquals(42, b.getInt(12));
    }

    @Test
    public void parserReadsFromOffset() {
        byte[] data = new byte[20];
        // The header sits at offset 4 of a 20-byte array, so the parse must honour its offset
        // argument.
        System.arraycopy(header().toBytes(), 0, data, 4, 16);
        CBPacket p = new CBPacket.PacketParser().parse(data, 4, 16);
        assertEquals(1, p.getAckFlag());
        assertEquals(0x52, p.getMsgType());
        assertEquals(0x2FC, p.getMsgSubType());
        assertEquals(136, p.getMsgSize());
        assertEquals(42, p.getSeq());
    }

    @Test(expected = BufferUnderflowException.class)
    public void parserNeedsSixteenBytes() {
        // Fifteen bytes are one short of a header, so the ByteBuffer read fails with
        // BufferUnderflowException.
        new CBPacket.PacketParser().parse(new byte[15], 0, 15);
    }

    @Test
    public void getterReadsFromSetHeader() {
        CBPacket own = new CBPacket.Builder().setMsgType(1).setSeq(2).build();
        // After setHeader the getters return the installed header's values, not the builder's own
        // type 1 and sequence 2.
        own.setHeader(header().build());
        assertEquals(0x52, own.getMsgType());
        assertEquals(0x2FC, own.getMsgSubType());
        assertEquals(42, own.getSeq());
        assertEquals(136, own.getMsgSize());
        assertEquals(1, own.getAckFlag());
    }
}
