package com.zenvonix.cblib.mirror.v21.packet.frame;

/**
 * Plain holder of one frame's header fields, filled through setters; only channel, frameType,
 * frameNo and pts can be read back.
 */
public class PacketInfo {
    private int channel;
    private byte frameType;
    private byte flags;
    private byte[] payload;
    private int frameNo;
    private int packetFrameNo;
    private int frameSize;
    private long pts;
    private short sideA;
    private short sideB;
    private byte keyFlag;
    private byte flagsB;
    private short spare;

    public void setPacketFrameNo(int packetFrameNo) {
        this.packetFrameNo = packetFrameNo;
    }


    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    public void setSideA(short sideA) {
        this.sideA = sideA;
    }

    public void setSideB(short sideB) {
        this.sideB = sideB;
    }

    public void setKeyFlag(byte keyFlag) {
        this.keyFlag = keyFlag;
    }

    public void setFlagsB(byte flagsB) {
        this.flagsB = flagsB;
    }

    public void setSpare(short spare) {
        this.spare = spare;
    }

    /**
     * EncodedPacket.isValid compares this value against a fixed constant to accept a frame.
     */
    public int getChannel() {
        return channel;
    }

    public byte getFrameType() {
        return frameType;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public long getPts() { return pts; }



    @Override
    public String toString() {
        return "AVFrameHead{" +
                "frameType=" + frameType +
                ", frameNo=" + frameNo +
                ", packetFrameNo=" + packetFrameNo +
                ", frameSize=" + frameSize +
                ", pts=" + pts +
                '}';
    }



}
