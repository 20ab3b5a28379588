/*
 * Serializes a name-info command with two fixed 36-byte text fields, a type int and one packed
 * flag word, after the base Builder's bytes. The text setters copy characters into the packet's
 * preallocated arrays and never replace them, so both fields keep their 36-byte length.
 */
package com.zenvonix.cblib.mirror.v21.packet.command;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NameInfoPacket extends CBPacket {
    /**
     * Characters that are not overwritten stay zero, so a short name reaches the wire zero-filled
     * to 36 bytes.
     */
    private byte[] name = new byte[36];
    private byte[] description = new byte[36];
    private int type;
    private int enabled = 1;
    private int priority = 0;
    private int category = 1;

    public static class NameInfoPacketBuilder extends Builder {
        private NameInfoPacket packet = new NameInfoPacket();

        public NameInfoPacketBuilder() {
            super();
        }

        public NameInfoPacketBuilder setName(String name) {
            if (name != null && name.length() > 0) {
                // The String.getBytes(int, int, byte[], int) overload keeps only the low 8 bits of
                // each char and copies in place. A name longer than 36 characters throws
                // IndexOutOfBoundsException, and a second, shorter name leaves the tail of the
                // first one in place.
                name.getBytes(0, name.length(), packet.name, 0);
            }
            return this;
        }

        public NameInfoPacketBuilder setDescription(String description) {
            if (description != null && description.length() > 0) {
                description.getBytes(0, description.length(), packet.description, 0);
            }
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
            buffer.put(packet.name);
            buffer.put(packet.description);
            buffer.putInt(packet.type);
            // Packs the enabled, priority and category flags into one word
            buffer.putInt(
                    ((packet.priority & 0x7FFFFF00) << 1) |
                    ((packet.category & 0xFF000000) << 24) |
                    (packet.enabled & 0x00000001));
            return buffer.array();
        }
    }

    /**
     * Protected, so code outside the package and its subclasses gets instances through
     * NameInfoPacketBuilder.
     */
    protected NameInfoPacket() {
        super();
    }

    @Override
    public int getHeaderSize() {
        // 36 + 36 bytes of text plus two 4-byte ints gives 72 + 8 = 80.
        return 80;
    }
}
