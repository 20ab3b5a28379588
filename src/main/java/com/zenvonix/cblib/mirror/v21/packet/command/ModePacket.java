/*
 * Serializes a mode command made of channel, mode and gain as three little-endian 32-bit ints plus
 * 4 zero bytes, after the base Builder's bytes. The setters fill one ModePacket, and toBytes reads
 * that packet.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ModePacket extends CBPacket {
    /**
     * Unset fields keep these defaults: channel 0, mode 1 and gain 0.
     */
    private int channel = 0;
    private int mode = 1;
    private int gain;
    private byte[] padding = new byte[4];

    public static class ModePacketBuilder extends Builder {
        private ModePacket packet = new ModePacket();

        public ModePacketBuilder() {
            super();
        }

        public ModePacketBuilder setChannel(int channel) {
            packet.channel = channel;
            return this;
        }

        public ModePacketBuilder setGain(int gain) {
            packet.gain = gain;
            return this;
        }

        public ModePacketBuilder setMode(int mode) {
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
            buffer.putInt(packet.gain);
            buffer.put(packet.padding);
            return buffer.array();
        }
    }

    @Override
    public int getHeaderSize() {
        // Three 4-byte ints plus 4 padding bytes gives 12 + 4 = 16. This must match the puts in
        // toBytes, because the buffer is allocated from this figure.
        return 16;
    }
}
