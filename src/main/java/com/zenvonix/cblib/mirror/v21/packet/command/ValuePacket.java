/*
 * Serializes a command carrying one 32-bit value, padded with 4 zero bytes to a length of 8,
 * written little-endian after the base Builder's bytes.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValuePacket extends CBPacket {
    private int value;
    private byte[] padding = new byte[4];

    public static class ValuePacketBuilder extends Builder {
        private ValuePacket packet = new ValuePacket();

        public ValuePacketBuilder() {
            super();
        }

        public ValuePacketBuilder setValue(int value) {
            packet.value = value;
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
            // Because the buffer is little-endian, a value of 258 is written as bytes 02 01 00 00.
            buffer.putInt(packet.value);
            buffer.put(packet.padding);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        return 8;
    }
}
