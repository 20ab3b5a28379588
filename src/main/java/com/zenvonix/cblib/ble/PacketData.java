package com.zenvonix.cblib.ble;

/**
 * One frame parsed by PacketCodec.parsePacket. The parser leaves length at 0.
 */
public class PacketData {
    public byte mode;//模式
    public byte command;//命令
    public byte length;//长度
    public int value;//值
}
