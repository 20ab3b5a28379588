/*
 * Decodes a preview response that carries only a little-endian int previewKey. Parser reads it
 * from a slice, and Builder stores it in the single packet it owns. An empty or out-of-bounds
 * slice yields previewKey 0.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PreviewPacket extends CBPacket {
    private int previewKey;

    public int getPreviewKey() {
        return previewKey;
    }

    @Override
    public int getHeaderSize() {
        // Four bytes, matching the single int that Parser reads.
        return 4;
    }

    @Override
    public String toString() {
        return "RespPreviewPacket{" +
                "previewKey=" + previewKey +
                "\n packet='" + header + '\'' +
                '}';
    }

    public static class Parser {
        public PreviewPacket parse(byte[]data, int offset, int length) {
            PreviewPacket packet;
            // A slice of 1 to 3 bytes passes this check, but getInt then throws
            // BufferUnderflowException.
            if(data.length >= offset + length && length > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, offset, length);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // The low byte comes first, so bytes 01 00 00 00 give previewKey 1.
                int previewKey = byteBuffer.getInt();
                packet = new Builder()
                    .setPreviewKey(previewKey)
                    .getPacket();
            } else {
                packet = new Builder().getPacket();
            }
            return packet;
        }
    }

    public static class Builder extends CBPacket.Builder {
        private PreviewPacket packet = new PreviewPacket();
        @Override
        public CBPacket build() {
            return getPacket();
        }
        public Builder setPreviewKey(int previewKey) {
            packet.previewKey = previewKey;
            return this;
        }

        public PreviewPacket getPacket() {
            return packet;
        }
    }
}
