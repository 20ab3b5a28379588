/*
 * Holds a firmware image in memory: a fixed buffer sized to the file and filled through write,
 * with the name and a stored CRC kept beside it.
 */
package com.zenvonix.cblib.mirror.v21.packet.firmware;

import java.nio.ByteBuffer;

public class FirmwareImage {
    private ByteBuffer buffer;
    private String name;
    private int crc;

    public FirmwareImage(String name, long fileSize) {
        this.name = name;
        buffer = ByteBuffer.allocate((int) fileSize);
    }

    public String getName() {
        return name;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public int getCrc() {
        return crc;
    }

    public int getSize() {
        return buffer.capacity();
    }

    public void write(byte[] data) {
        buffer.put(data);
    }

    public byte[] getData() {
        // Returns the whole backing array, including any part that write has not yet filled.
        return (buffer != null) ? buffer.array() : null;
    }
}
