/*
 * Models a 16-byte little-endian message header. Builder fills a packet's fields and can serialize
 * them with toBytes, and PacketParser reads 16 bytes back through a new Builder. The getters
 * answer from an attached header packet when one is set, and from the packet's own fields
 * otherwise. toString names the type and subtype through CommandNames.
 */
package com.zenvonix.cblib.mirror.v21.packet;

import com.zenvonix.cblib.mirror.v21.util.CommandNames;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CBPacket {
    private byte version;
    private byte extSize;
    private byte extension = 0;

    private short ackFlag = 0;
    private short msgType;
    private short msgSubType;
    private int msgSize;
    private int seq;
    /**
     * When non-null, every getter below reads from this packet instead of from the own fields;
     * version, extSize and extension have no getters.
     */
    protected CBPacket header;

    public void setHeader(CBPacket header) {
        this.header = header;
    }

    public short getAckFlag() {
        return header == null ? ackFlag : header.ackFlag;
    }

    public short getMsgType() {
        return header == null ? msgType : header.msgType;
    }

    public short getMsgSubType() {
        return header == null ? msgSubType : header.msgSubType;
    }

    public int getMsgSize() {
        return header == null ? msgSize : header.msgSize;
    }

    public int getSeq() {
        return header == null ? seq : header.seq;
    }

    /**
     * Instances come from the Builder or from subclasses.
     */
    protected CBPacket() {
    }

    public int getHeaderSize() {
        // The 16 bytes are 1 for version and extension size, 1 for extension, 2 each for ackFlag,
        // msgType and msgSubType, and 4 each for msgSize and seq.
        return 16;
    }

    @Override
    public String toString() {
        return "CBPacket{" +
                "version=" + version +
                ", extSize=" + extSize +
                ", extension=" + extension +
                ", ackFlag=" + ackFlag +
                ", msgType=" + CommandNames.getMsgTypeName(msgType) +
                ", msgSubType=" + CommandNames.getMsgSubTypeName(msgSubType) +
                ", msgSize=" + msgSize +
                ", seq=" + seq +
                ", header=" + header +
                '}';
    }

    public static class Builder {
        private CBPacket packet;

        public Builder() {
            packet = new CBPacket();
        }

        /**
         * Setters narrow with a cast, so setMsgType(0x10052) stores 0x0052 and setVersion keeps
         * only the low byte.
         */
        public Builder setVersion(int version) {
            packet.version = (byte) version;
            return this;
        }

        public Builder setExtSize(int extSize) {
            packet.extSize = (byte) extSize;
            return this;
        }

        public Builder setExtension(int extension) {
            packet.extension = (byte) extension;
            return this;
        }

        public Builder setAckFlag(int ackFlag) {
            packet.ackFlag = (short) ackFlag;
            return this;
        }

        public Builder setMsgType(int msgType) {
            packet.msgType = (short) msgType;
            return this;
        }

        public Builder setMsgSubType(int msgSubType) {
            packet.msgSubType = (short) msgSubType;
            return this;
        }

        public Builder setMsgSize(int msgSize) {
            packet.msgSize = msgSize;
            return this;
        }

        public Builder setSeq(int seq) {
            packet.seq = seq;
            return this;
        }

        public byte[] toBytes() {
            // Little-endian, so a msgType of 0x0052 is written as the bytes 52 00.
            ByteBuffer buf = ByteBuffer.allocate(packet.getHeaderSize());
            buf.order(ByteOrder.LITTLE_ENDIAN);
            // The first byte is always 1, so values from setVersion and setExtSize do not reach
            // the output.
            buf.put((byte) 1);
            buf.put(packet.extension);
            buf.putShort(packet.ackFlag);
            buf.putShort(packet.msgType);
            buf.putShort(packet.msgSubType);
            buf.putInt(packet.msgSize);
            buf.putInt(packet.seq);
            return buf.array();
        }

        /**
         * This returns the builder's own instance, so later setter calls on the builder still
         * change the packet.
         */
        public CBPacket build() {
            return packet;
        }
    }

    public static class PacketParser {
        public CBPacket parse(byte[] data, int offset, int length) {
            {
                // At least 16 bytes are needed from offset, or BufferUnderflowException is thrown;
                // an offset or length outside the array throws IndexOutOfBoundsException.
                ByteBuffer buf = ByteBuffer.wrap(data, offset, length);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                byte firstByte = buf.get();
                byte extension = buf.get();
                short ackFlag = buf.getShort();
                short msgType = buf.getShort();
                short msgSubType = buf.getShort();
                int msgSize = buf.getInt();
                int seq = buf.getInt();
                // The first byte splits into version in its low 2 bits and extSize in the upper 6
                // bits, kept in place, so 0x05 gives version 1 and extSize 4.
                return new CBPacket.Builder()
                        .setVersion(firstByte & 0x3)
                        .setExtSize(firstByte & 0xFC)
                        .setExtension(extension)
                        .setAckFlag(ackFlag)
                        .setMsgType(msgType)
                        .setMsgSubType(msgSubType)
                        .setMsgSize(msgSize)
                        .setSeq(seq)
                        .build();
            }
        }
    }
}
