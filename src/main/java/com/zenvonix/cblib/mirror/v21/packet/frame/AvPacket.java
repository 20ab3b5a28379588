/*
 * Describes one fragment of a media frame: a 12-byte little-endian header followed by the payload
 * bytes. Parser splits the header fields out of a buffer, and Builder assembles instances.
 * compareTo orders fragments by packet number so the pieces of a frame can be sorted before
 * joining.
 */
package com.zenvonix.cblib.mirror.v21.packet.frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AvPacket implements Comparable {
    private byte type;              // 类型
    private byte flags;             // 标记
    private byte extra;
    private short packNum;          // 总包数
    private short packNo;           // 当前包号
    private short packSize;         // 包大小
    private int frameNo;            // 微帧序号
    private byte[] bytes;           // 有效载荷数据

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int compareTo(Object o) {
        return compareByPacketNo((AvPacket) o);
    }

    public short getPackNum() {
        return packNum;
    }

    public short getPackNo() {
        return packNo;
    }

    public short getPackSize() {
        return packSize;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * packNo is a signed short, so values above 32767 read as negative and sort first.
     */
    public int compareByPacketNo(AvPacket other) {
        if (this.packNo < other.packNo)
            return -1;
        else if (this.packNo > other.packNo)
            return 1;
        else
            return 0;
    }

    @Override
    public String toString() {
        return "AVPacket{" +
                "packNum=" + packNum +
                ", packNo=" + packNo +
                ", packSize=" + packSize +
                ", frameNo=" + frameNo +
                ", bytes=" + (bytes == null ? "-1" : bytes.length) +
                '}';
    }

    /**
     * Rebuilds only the header fields; the copy's bytes is left null.
     */
    public AvPacket copy() {
        return new Builder()
                .setType(type)
                .setExtra(extra)
                .setFlags(flags)
                .setFrameNo(frameNo)
                .setPackNo(packNo)
                .setPackNum(packNum)
                .setPackSize(packSize)
                .build();
    }

    public static class Parser {
        public AvPacket parse(byte[] bytes, int offset, int length) {
            // Header layout: 1 byte type and flags, 1 byte extra, 2 bytes packNum, 4 bytes
            // frameNo, 2 bytes packNo and 2 bytes packSize, 12 bytes in all.
            ByteBuffer bb = ByteBuffer.wrap(bytes, offset, length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // 类型（低 2 位）与标记（高 6 位）共用第一个字节
            int typeAndFlags = bb.get();
            int extra = bb.get();
            int packNum = bb.getShort();
            int frameNo = bb.getInt();
            int packNo = bb.getShort();
            int packSize = bb.getShort();
            return new Builder()
                    .setType(typeAndFlags & 0x03)
                    .setFlags(typeAndFlags & 0xFC)
                    .setExtra(extra)
                    .setPackNum(packNum)
                    .setFrameNo(frameNo)
                    .setPackNo(packNo)
                    .setPackSize(packSize)
                    .setBytes(ByteBuffer.wrap(bytes, length, bytes.length-length).array())
                    .build();
        }
    }

    public static class Builder {
        private AvPacket packet = new AvPacket();

        public Builder setType(int type) {
            packet.type = (byte) type;
            return this;
        }

        public Builder setFlags(int flags) {
            packet.flags = (byte) flags;
            return this;
        }

        public Builder setExtra(int extra) {
            packet.extra = (byte) extra;
            return this;
        }

        public Builder setPackNum(int packNum) {
            packet.packNum = (short) packNum;
            return this;
        }

        public Builder setPackNo(int packNo) {
            packet.packNo = (short) packNo;
            return this;
        }

        public Builder setPackSize(int packSize) {
            packet.packSize = (short) packSize;
            return this;
        }

        public Builder setFrameNo(int frameNo) {
            packet.frameNo = frameNo;
            return this;
        }

        public Builder setBytes(byte[] bytes) {
            packet.bytes = bytes;
            return this;
        }


        public AvPacket build() {
            return packet;
        }
    }
}
