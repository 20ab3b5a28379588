/*
 * Decodes a log response: a little-endian int logSize followed by four reserved bytes, which is 8
 * bytes in all. Parser reads these from a slice and fills the packet that Builder owns. An empty
 * or out-of-bounds slice yields a packet with logSize 0 and reserved null.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LogPacket extends CBPacket {
    private int logSize;
    private String reserved;

    public int getLogSize() {
        return logSize;
    }

    @Override
    public String toString() {
        return "RespCapturePacket{" +
                "logSize=" + logSize +
                ", reserved='" + reserved + '\'' +
                "\n packet='" + header + '\'' +
                '}';
    }

    public static class Parser {
        public LogPacket parse(byte[]data, int offset, int length) {
            LogPacket packet;
            if(data.length >= offset + length && length > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, offset, length);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Reads the first 4 bytes of the slice, so bytes 10 27 00 00 give 10000. The
                // reserved bytes follow, and a non-empty slice shorter than 8 bytes throws
                // BufferUnderflowException.
                int logSize = byteBuffer.getInt();
                byte[] reserved = new byte[4];
                byteBuffer.get(reserved);
                // The reserved text is decoded in the platform default charset without trimming,
                // so zero bytes remain in it.
                packet = new Builder()
                        .setLogSize(logSize)
                        .setReserved(new String(reserved))
                        .getPacket();
            } else {
                packet = new Builder().getPacket();
            }
            return packet;
        }
    }

    public static class Builder extends CBPacket.Builder {
        private LogPacket packet = new LogPacket();
        @Override
        public byte[] toBytes() {
            return new byte[0];
        }
        @Override
        public CBPacket build() {
            return getPacket();
        }

        public Builder setLogSize(int logSize) {
            packet.logSize = logSize;
            return this;
        }
        public Builder setReserved(String reserved) {
            packet.reserved = reserved;
            return this;
        }

        public LogPacket getPacket() {
            return packet;
        }
    }
}
