/*
 * Serializes a command whose payload is a raw byte array, appended unchanged after the base
 * Builder's bytes.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataPacket extends CBPacket {
    /**
     * Defaults to an empty array, so a packet without setData yields only the base bytes with a
     * message size of 0.
     */
    byte[] data = new byte[0];

    public static class DataPacketBuilder extends Builder {
        private DataPacket packet = new DataPacket();

        public DataPacketBuilder() {
            super();
        }

        public DataPacketBuilder setData(byte[] data) {
            packet.data = data;
            return this;
        }

        @Override
        public byte[] toBytes() {
            // The payload length comes from data.length, not from getHeaderSize; a 10-byte array
            // gives a size of 10 and a buffer 10 bytes longer than the base bytes.
            int headerLength = packet.data.length;
            setMsgSize(headerLength);
            byte[] baseHdr = super.toBytes();
            ByteBuffer buffer = ByteBuffer.allocate(headerLength + baseHdr.length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(baseHdr);
            buffer.put(packet.data);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        return 0x20000;
    }
}
