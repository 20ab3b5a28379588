/*
 * Serializes an acknowledgement command whose payload is one 32-bit code. The builder owns a fresh
 * AckPacket and setCode fills it. toBytes then places the base Builder's bytes in front of the
 * code.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AckPacket extends CBPacket {
    private int code;

    public static class AckPacketBuilder extends Builder {
        private AckPacket packet = new AckPacket();

        public AckPacketBuilder() {
            super();
        }

        public AckPacketBuilder setCode(int code) {
            packet.code = code;
            return this;
        }

        @Override
        public byte[] toBytes() {
            int headerLength = packet.getHeaderSize();
            // The size is recorded before super.toBytes() runs, so the base bytes are built after
            // the 4-byte payload length is set. A code that was never set is written as 0.
            setMsgSize(headerLength);
            byte[] baseHdr = super.toBytes();
            ByteBuffer buffer = ByteBuffer.allocate(headerLength + baseHdr.length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(baseHdr);
            buffer.putInt(packet.code);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        return 4;
    }
}
