/*
 * Decodes a capture response body into a CapturePacket. Parser reads three little-endian 32-bit
 * integers from a slice of a byte array and passes them to Builder, whose setters write straight
 * into the one packet instance it owns. Outside code can only read the fields; values reach them
 * only through Builder. If the slice check fails, no exception is raised and an all-zero packet is
 * returned.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CapturePacket extends CBPacket {
    private int picSize;
    private int capMode;
    private int flags;
    private String reserved;

    public int getCapMode() {
        return capMode;
    }

    public int getFlags() {
        return flags;
    }

    public int getPicSize() {
        return picSize;
    }

    @Override
    public String toString() {
        return "RespCapturePacket{" +
                "picSize=" + picSize +
                ", capMode=" + capMode +
                ", reserved='" + reserved + '\'' +
                "\n packet='" + header + '\'' +
                '}';
    }

    public static class Parser {
        public CapturePacket parse(byte[]data, int offset, int length) {
            CapturePacket packet;
            // The slice must lie inside data and be non-empty, or a default packet is returned. A
            // non-empty slice shorter than 12 bytes still passes this check, and the getInt calls
            // below then throw BufferUnderflowException.
            if(data.length >= offset + length && length > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, offset, length);
                // wrap starts reading at data[offset]. Little-endian means the low byte comes
                // first: bytes 00 04 00 00 give picSize 1024.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int picSize = byteBuffer.getInt();
                int capMode = byteBuffer.getInt();
                int flags = byteBuffer.getInt();
                packet = new Builder()
                        .setPicSize(picSize)
                        .setCapMode(capMode)
                        .setFlags(flags)
                        .getPacket();
            } else {
                packet = new Builder().getPacket();
            }
            return packet;
        }
    }

    public static class Builder extends CBPacket.Builder {
        /**
         * Each Builder owns exactly one packet and getPacket returns that same instance, so
         * calling a setter after getPacket changes a packet already handed out.
         */
        private CapturePacket packet = new CapturePacket();
        @Override
        public byte[] toBytes() {
            // Returns an empty array, so serializing through this builder yields no bytes.
            return new byte[0];
        }
        @Override
        public CBPacket build() {
            return getPacket();
        }

        public Builder setPicSize(int picSize) {
            packet.picSize = picSize;
            return this;
        }
        public Builder setCapMode(int capMode) {
            packet.capMode = capMode;
            return this;
        }
        public Builder setFlags(int flags) {
            packet.flags = flags;
            return this;
        }

        public CapturePacket getPacket() {
            return packet;
        }
    }
}
