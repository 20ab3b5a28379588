/*
 * Serializes a setting command: channel and mode as 32-bit ints, then offset and gain as 16-bit
 * shorts, then 4 zero bytes. All of it is little-endian and follows the base Builder's bytes.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SettingPacket extends CBPacket {
    private int channel;
    private int mode;
    /**
     * The builder sets only channel and mode, so offset is written as 1 and gain as 0.
     */
    private short offset = 1;
    private short gain;
    private byte[] padding = new byte[4];

    public static class SettingPacketBuilder extends Builder {
        private SettingPacket packet = new SettingPacket();

        public SettingPacketBuilder() {
            super();
        }

        public SettingPacketBuilder setChannel(int channel) {
            packet.channel = channel;
            return this;
        }

        public SettingPacketBuilder setMode(int mode) {
            packet.mode = mode;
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
            buffer.putInt(packet.channel);
            buffer.putInt(packet.mode);
            buffer.putShort(packet.offset);
            buffer.putShort(packet.gain);
            buffer.put(packet.padding);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        // 4 + 4 + 2 + 2 + 4 = 16 bytes, matching the mix of int and short puts in toBytes.
        return 16;
    }
}
