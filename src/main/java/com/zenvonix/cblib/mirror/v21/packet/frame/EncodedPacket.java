/*
 * Pairs a frame header (PacketInfo) with its raw data. It checks the frame's validity by its
 * channel value and finds where the first start-code sequence begins inside the data.
 */
package com.zenvonix.cblib.mirror.v21.packet.frame;

public class EncodedPacket {
    PacketInfo info;
    byte[] data;

    public PacketInfo getInfo() { return info; }


    public byte[] getData() { return data; }
    public void setInfo(PacketInfo value) { this.info = value; }


    public void setData(byte[] value) { this.data = value; }

    /**
     * 是否是有效的数据
     */
    public boolean isValid() {
        // Valid only when data and info are both present and the channel equals this fixed
        // constant.
        return data != null && getInfo() != null && getInfo().getChannel() == 0x6D465352;
    }

    @Override
    public String toString() {
        return "AVFrame{" +
                "frameHead=" + info +
                '}';
    }

    /**
     * 找出起始码位置
     * @return -1：没找到，其他：偏移量
     */
    public int findStartCodeIndex() {
        if (this.data != null && this.data.length > 4) {
            // Stopping at length − 4 keeps the 4-byte check inside the array. Example: for data
            // {0,0,1,0x65,0,0} end is 2, and i = 0 matches the 3-byte form, so the result is 0.
            int end = this.data.length - 4;
            for (int i = 0; i < end; i++) {
                if (isStartCodeAt(this.data, i))
                    return i;
            }
        }
        return -1;
    }

    /**
     * 判断在offset位置是否是起始码
     * 如果是返回true，否则返回false
     */
    public boolean isStartCodeAt(byte[] data, int offset) {
        // Accepts either 00 00 00 01 or 00 00 01 at offset; the caller must leave at least 4 bytes
        // after offset.
        return data[offset] == 0x0 && data[offset + 1] == 0x0 &&
                data[offset + 2] == 0x0 && data[offset + 3] == 0x01 ||
                data[offset] == 0x0 && data[offset + 1] == 0x0 &&
                        data[offset + 2] == 0x01;
    }

    public int getDataLength() {
        // Requires data to be set.
        return getData().length;
    }
}
