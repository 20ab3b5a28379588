/*
 * Decodes a flash-progress response from one progress byte followed by three reserved bytes.
 * Parser reads them from a slice of a byte array, and Builder stores them in the single packet it
 * owns. If the slice is empty or out of bounds, the returned packet has progress 0 and reserved
 * null.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FlashProgressPacket extends CBPacket {
    private byte progress;
    private String reserved;

    public byte getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "RespFlashProgressPacket{" +
                "progress=" + progress +
                ", reserved='" + reserved + '\'' +
                "\n packet='" + header + '\'' +
                '}';
    }

    public static class Parser {
        public FlashProgressPacket parse(byte[] data, int offset, int length) {
            FlashProgressPacket packet;
            if(data.length >= offset + length && length > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, offset, length);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Java bytes are signed, so a raw value above 127 reads as negative: 0xC8 becomes
                // -56.
                byte progress = byteBuffer.get();
                byte[] reserved = new byte[3];
                // Consumes exactly three bytes. A slice of 1 to 3 bytes passes the bounds check
                // but makes this call throw BufferUnderflowException.
                byteBuffer.get(reserved);
                // new String decodes the reserved bytes in the platform default charset, and any
                // zero bytes are kept in the result.
                packet = new FlashProgressPacket.Builder()
                        .setProgress(progress)
                        .setReserved(new String(reserved))
                        .getPacket();
            } else {
                packet = new Builder().getPacket();
            }
            return packet;
        }
    }

    public static class Builder extends CBPacket.Builder {
        private FlashProgressPacket packet = new FlashProgressPacket();
        @Override
        public byte[] toBytes() {
            return new byte[0];
        }
        @Override
        public CBPacket build() {
            return getPacket();
        }
        public Builder setProgress(byte progress) {
            packet.progress = progress;
            return this;
        }
        public Builder setReserved(String reserved) {
            packet.reserved = reserved;
            return this;
        }

        public FlashProgressPacket getPacket() {
            return packet;
        }
    }
}
