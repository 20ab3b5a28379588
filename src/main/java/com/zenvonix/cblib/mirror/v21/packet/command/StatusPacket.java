/*
 * Serializes a status command as one little-endian 32-bit status value plus 4 zero bytes, after
 * the base Builder's bytes. The message size is set to 8 before those base bytes are built.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatusPacket extends CBPacket {
    private int status;
    private byte[] padding = new byte[4];

    public static class StatusPacketBuilder extends Builder {
        private StatusPacket packet = new StatusPacket();

        public StatusPacketBuilder() {
            super();
        }

        public StatusPacketBuilder setStatus(int status) {
            packet.status = status;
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
            buffer.putInt(packet.status);
            buffer.put(packet.padding);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        // A 4-byte status plus 4 bytes of padding; a status that was never set is written as 0.
        return 8;
    }
}
