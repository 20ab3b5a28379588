/*
 * Builds the 204-byte firmware header carried by FirmwareStartPacket: three ints (version, size,
 * reserved) followed by eight 24-byte FileEntry records. The constructor sets seven empty entries
 * and one name entry that describes the image, so getHeaderSize and toBytes need the constructor
 * to have run. toBytes writes the name entry in the fourth slot.
 */
package com.zenvonix.cblib.mirror.v21.packet.firmware;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareHeader {
    private int version;
    private int size;
    private int reserved;
    private FileEntry firstEntry = new FileEntry();
    private FileEntry secondEntry;
    private FileEntry thirdEntry;
    private FileEntry fourthEntry;
    private FileEntry fifthEntry;
    private FileEntry sixthEntry;
    private FileEntry seventhEntry;
    private FileEntry nameEntry;

    public int getHeaderSize() {
        // 12 + 8 × 24 = 204, the figure FirmwareStartPacket reserves for this header.
        return 12 /*header size*/ +
                firstEntry.getEntrySize() +
                secondEntry.getEntrySize() +
                thirdEntry.getEntrySize() +
                fourthEntry.getEntrySize() +
                fifthEntry.getEntrySize() +
                sixthEntry.getEntrySize() +
                seventhEntry.getEntrySize() +
                nameEntry.getEntrySize();
    }

    public FirmwareHeader setVersion(int version) {
        this.version = version;
        return this;
    }

    public FirmwareHeader setSize(int size) {
        this.size = size;
        return this;
    }

    public FirmwareHeader(FirmwareImage image) {
        // firstEntry comes from its field initializer, which runs before this body, so it only
        // needs reset here.
        firstEntry.reset();
        secondEntry = new FileEntry();
        secondEntry.reset();
        thirdEntry = new FileEntry();
        thirdEntry.reset();
        fourthEntry = new FileEntry();
        fourthEntry.reset();
        fifthEntry = new FileEntry();
        fifthEntry.reset();
        sixthEntry = new FileEntry();
        sixthEntry.reset();
        seventhEntry = new FileEntry();
        seventhEntry.reset();
        // The name is fitted to exactly 16 characters: a longer name is cut, and a shorter one is
        // padded with '9'. For example, "V1.2" gains twelve '9's, which gives FileEntry its
        // 16-byte name.
        String name = image.getName();
        if (name.length() > 16) {
            name = name.substring(0, 16);
        }
        else if (name.length() < 16) {
            int padding = 16 - name.length();
            for (int i = 0; i < padding; i++) {
                name = name + "9";
            }
        }
        // The entry's length field is the full image length, so a 1000-byte image gives 1000.
        nameEntry = new FileEntry()
                .setName(name)
                .setPosition(0)
                .setLength(image.getData().length);
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(getHeaderSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(version);
        buffer.putInt(size);
        buffer.putInt(reserved);
        buffer.put(firstEntry.toBytes());
        buffer.put(secondEntry.toBytes());
        buffer.put(thirdEntry.toBytes());
        // The name entry sits between the third and fourth empty entries, so its 24 bytes start at
        // offset 12 + 3 × 24 = 84.
        buffer.put(nameEntry.toBytes());
        buffer.put(fourthEntry.toBytes());
        buffer.put(fifthEntry.toBytes());
        buffer.put(sixthEntry.toBytes());
        buffer.put(seventhEntry.toBytes());
        return buffer.array();
    }
}
