/*
 * Serializes the command that opens a firmware transfer: a 32-bit sequence number, the 204-byte
 * FirmwareHeader and 4 zero bytes, in little-endian order after the base Builder's bytes.
 * setHeader must be called before toBytes, because toBytes reads the header's bytes from it.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareHeader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareStartPacket extends CBPacket {
    private int sequence;
    private FirmwareHeader header;
    private byte[] padding = new byte[4];

    public static class FirmwareStartPacketBuilder extends Builder {
        private FirmwareStartPacket packet = new FirmwareStartPacket();

        public FirmwareStartPacketBuilder() {
            super();
        }

        public FirmwareStartPacketBuilder setSequence(int sequence) {
            packet.sequence = sequence;
            return this;
        }

        public FirmwareStartPacketBuilder setHeader(FirmwareHeader header) {
            packet.header = header;
            return this;
        }

        @Override
        public byte[] toBytes() {
            int headerLength = packet.getHeaderSize();
            setMsgSize(headerLength);
            byte[] baseHdr = super.toBytes();
            ByteBuffer buffer = ByteBuffer.allocate(headerLength + baseHdr.length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(baseHdr);
            buffer.putInt(packet.sequence);
            buffer.put(packet.header.toBytes());
            buffer.put(packet.padding);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        // 204 matches FirmwareHeader.getHeaderSize(), which is 12 bytes of ints plus 8 entries of
        // 24 bytes. The total is 4 + 204 + 4 = 212, and it must equal what toBytes writes.
        return 4 /*sequence*/ + 204 /*fw header*/ + 4 /*padding*/;
    }
}
