/*
 * Decodes an oil result response by reading one little-endian int, adValue, from a slice; Builder
 * stores it in the single packet it owns. reserved is never set by Parser, so it stays null. An
 * empty or out-of-bounds slice yields adValue 0.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OilResultPacket extends CBPacket {
    private int adValue;
    private String reserved;

    public int getAdValue() {
        return adValue;
    }

    @Override
    public int getHeaderSize() {
        // Reports 8 bytes: the 4-byte adValue plus 4 more bytes that Parser does not read.
        return 8;
    }

    @Override
    public String toString() {
        return "RespOilResultPacket{" +
                "adValue=" + adValue +
                ", reserved='" + reserved + '\'' +
                "\n packet='" + header + '\'' +
                '}';
    }

    public static class Parser {
        public OilResultPacket parse(byte[]data, int offset, int length) {
            OilResultPacket packet;
            // A non-empty slice shorter than 4 bytes passes this check, but the getInt call then
            // throws BufferUnderflowException.
            if(data.length >= offset + length && length > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, offset, length);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Little-endian byte order, so bytes E8 03 00 00 give adValue 1000.
                int adValue = byteBuffer.getInt();
                packet = new Builder()
                    .setAdValue(adValue)
                    .getPacket();
            } else {
                packet = new Builder().getPacket();
            }
            return packet;
        }
    }

    public static class Builder extends CBPacket.Builder {
        private OilResultPacket packet = new OilResultPacket();
        @Override
        public CBPacket build() {
            return getPacket();
        }
        public Builder setAdValue(int adValue) {
            packet.adValue = adValue;
            return this;
        }

        public OilResultPacket getPacket() {
            return packet;
        }
    }
}
