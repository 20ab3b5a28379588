/*
 * Serializes a parameters command of start, width and height as little-endian 32-bit ints followed
 * by 4 zero bytes, appended to the base Builder's bytes. Each builder fills and serializes its own
 * ParamsPacket.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ParamsPacket extends CBPacket {
    /**
     * Any of start, width or height left unset is written as 0.
     */
    private int start = 0;
    private int width;
    private int height;
    private byte[] padding = new byte[4];

    public static class ParamsPacketBuilder extends Builder {
        private ParamsPacket packet = new ParamsPacket();

        public ParamsPacketBuilder() {
            super();
        }

        public ParamsPacketBuilder setStart(int start) {
            packet.start = start;
            return this;
        }

        public ParamsPacketBuilder setWidth(int width) {
            packet.width = width;
            return this;
        }

        public ParamsPacketBuilder setHeight(int height) {
            packet.height = height;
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
            buffer.putInt(packet.start);
            buffer.putInt(packet.width);
            buffer.putInt(packet.height);
            buffer.put(packet.padding);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        // Three 4-byte ints and 4 padding bytes give 12 + 4 = 16. Since 16 is passed to
        // setMsgSize, the buffer is 16 bytes longer than the base bytes.
        return 16;
    }
}
