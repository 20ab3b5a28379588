/*
 * Builds the fixed-size frames that GattBleDevice writes, each starting with 0xA5 and padded with
 * 0x11. It also parses incoming frames into PacketData for WeightSampler, reading mode, command
 * and a length byte that says how many value bytes follow.
 */
package com.zenvonix.cblib.ble;

import java.nio.ByteBuffer;

public class PacketCodec {
    public static PacketData parsePacket(byte[] data) {
        // Only frames of 10 to 20 bytes are parsed, and the length byte must be positive and below
        // data.length - 3. For example, a 10-byte frame with length 2 reads bytes 3 and 4 through
        // GattUtils.readInt; anything else returns null.
        if(data !=null && data.length >=10 && data.length <= 20) {
            PacketData packetData = new PacketData();
            packetData.mode = data[0];
            packetData.command = data[1];
            byte length = data[2];
            if(length>0 && length<(data.length-3)) {
                byte[] w = new byte[length];
                System.arraycopy(data, 3, w, 0, length);
                packetData.value = GattUtils.readInt(w);
                return packetData;
            }
        }
        return null;
    }

    //byte0:0xA5 byte1:0x03 byte2:0x02 byte3:模式 byte4:挡位 byte5~8:0x11
    public static byte[] buildFrame(int value, int mode) {
        // Ten bytes are allocated but nine are written, so the last byte stays 0.
        ByteBuffer buffer = ByteBuffer.allocate(10);
        buffer.put((byte) 0xA5);
        buffer.put((byte) 0x03);
        buffer.put((byte) 0x02);
        buffer.put((byte) mode);
        // The (byte) casts keep only the low 8 bits, so a value of 300 is sent as 44.
        buffer.put((byte) value);
        buffer.put((byte) 0x11);
        buffer.put((byte) 0x11);
        buffer.put((byte) 0x11);
        buffer.put((byte) 0x11);
        return buffer.array();
    }

    public static byte[] buildLevelFrame(int value) {
        return buildFrame(value, 0x01);
    }

    public static byte[] buildStartFrame() {
        return buildCommandFrame((byte) 0x04);
    }

    public static byte[] buildStatusFrame() {
        return buildCommandFrame((byte) 0x06);
    }

    public static byte[] buildStopFrame() {
        return buildCommandFrame((byte) 0x07);
    }

    //byte0:0xA5 byte1:command byte2:0x01 byte3:0x00  byte4~7:0x11
    public static byte[] buildCommandFrame(byte command) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put((byte) 0xA5);
        buffer.put(command);
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x11);
        buffer.put((byte) 0x11);
        buffer.put((byte) 0x11);
        buffer.put((byte) 0x11);
        return buffer.array();
    }
}
