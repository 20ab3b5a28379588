/*
 * Holds the light-mode response body, a 4-byte little-endian int followed by 4 reserved bytes, and
 * converts it to and from that layout. Parser reads it from a buffer. Builder fills a single
 * instance and can serialize the body behind the common header.
 */
package com.zenvonix.cblib.mirror.v21.packet;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SwitchLightPacket  extends CBPacket {
    private int lightMode;      // LightMode
    private byte[] reserved = new byte[4];
    public SwitchLightPacket() {
    }
    public int getLightMode() {
        return lightMode;
    }
    @Override
    public int getHeaderSize() {
        return 8;
    }
    @Override
    public String toString() {
        return "SwitchLightPacket{" +
                "lightMode=" + lightMode +
                ", reserved=" + Arrays.toString(reserved) +
                "\npacket=" + header +"}";
    }

    public static class Parser {
        public SwitchLightPacket parse(byte[] bytes, int offset, int length) {
            SwitchLightPacket packet;
            // An empty buffer or a zero length yields a packet with lightMode 0 and zeroed
            // reserved bytes.
            if (bytes.length == offset || length == 0) {
                packet = new Builder().buildPacket();
            } else {
            Log.i("ContentValues","bytes = " + bytes.length + "," + "offset = " + offset + ",len = " + length);
            ByteBuffer bb = ByteBuffer.wrap(bytes, offset, length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int lightMode = bb.getInt();
                // The reserved bytes pass through a String and are written back by setReserved,
                // one byte per character.
                byte[] reserved = new byte[4];
                bb.get(reserved);

            packet = new Builder()
                    .setLightMode(lightMode)
                    .setReserved(new String(reserved, 0))
                    .buildPacket();
            }
            return packet;
        }
    }

    public static class Builder extends CBPacket.Builder {
        /**
         * Each Builder holds one instance, so build and buildPacket return the same object every
         * time.
         */
        private SwitchLightPacket packet16 = new SwitchLightPacket();
        @Override
        public CBPacket build() {
            return buildPacket();
        }
        public Builder setLightMode(int lightMode) {
            packet16.lightMode = lightMode;
            return this;
        }
        public Builder setReserved(String str) {
            if (str != null && str.length() > 0) {
                // Copies the low byte of each character into the 4-byte array, so the string must
                // not be longer than 4 characters.
                str.getBytes(0, str.length(), packet16.reserved, 0);
            }
            return this;
        }
        public SwitchLightPacket buildPacket() {
            return packet16;
        }
        @Override
        public byte[] toBytes() {
            int bodyLen = packet16.getHeaderSize();
            setMsgSize(bodyLen);

            // The header length is set from the body size above, so the common header must be
            // serialized after setMsgSize.
            byte[] header = super.toBytes();
            ByteBuffer bb = ByteBuffer.allocate(header.length + bodyLen);

            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.put(header);
            bb.putInt(packet16.lightMode);
            bb.put(packet16.reserved);
            return bb.array();
        }
    }
}
