/*
 * Represents one 24-byte entry of the firmware header: a 16-byte name, then position and length as
 * little-endian ints. The setters return this so calls can be chained, and reset restores a
 * zero-filled entry.
 */
package com.zenvonix.cblib.mirror.v21.packet.firmware;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileEntry {
    private byte[] name = new byte[16];
    private int length;
    private int position;

    public int getEntrySize() {
        return 16 /*name*/ + 4 /*position*/ + 4 /*length*/;
    }

    public void reset() {
        name = new byte[16];
        length = 0;
        position = 0;
    }

    public FileEntry setName(String name) {
        if (name != null && name.length() > 0) {
            // Replaces the array with the string's bytes in the platform default charset, and null
            // or empty input keeps the current name. toBytes puts position at byte 16 only when
            // this array is 16 bytes long.
            this.name = name.getBytes();
        }
        return this;
    }

    public FileEntry setPosition(int position) {
        this.position = position;
        return this;
    }

    public FileEntry setLength(int length) {
        this.length = length;
        return this;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(getEntrySize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(name);
        buffer.putInt(position);
        buffer.putInt(length);
        return buffer.array();
    }
}
