/*
 * Checks the byte layout of a firmware header built from one image: a 12-byte head, then eight
 * 24-byte file entries, with only the fourth entry filled from the image's name and length.
 */
package com.zenvonix.cblib.mirror.v21.packet.firmware;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirmwareHeaderTest {

    /**
     * The fourth entry starts after the 12-byte head and three 24-byte entries: 12 + 72 = 84.
     */
    private static final int NAME_ENTRY = 12 + 3 * 24;

    private static String entryName(byte[] bytes) {
        return new String(bytes, NAME_ENTRY, 16);
    }

    @Test
    public void imageEntryIsFourthOfEightAndSpansTheImage() {
        byte[] bytes = new FirmwareHeader(new FirmwareImage("V1.2.3", 300)).setVersion(5).setSize(300).toBytes();
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // 204 = 12 head bytes + 8 entries × 24 bytes.
        assertEquals(204, bytes.length);
        assertEquals(5, b.getInt(0));
        assertEquals(300, b.getInt(4));
        assertEquals(0, b.getInt(8));
        // The six-character version is padded out to sixteen characters with the character 9.
        assertEquals("V1.2.39999999999", entryName(bytes));
        // The image entry starts at position 0 and its length equals the image size of 300.
        assertEquals(0, b.getInt(NAME_ENTRY + 16));
        assertEquals(300, b.getInt(NAME_ENTRY + 20));
        // Apart from the fourth entry, every byte after the head must be zero.
        for (int i = 12; i < bytes.length; i++) {
            if (i < NAME_ENTRY || i >= NAME_ENTRY + 24) {
                assertEquals("byte " + i, 0, bytes[i]);
            }
        }
    }

    @Test
    public void longNameIsCutToSixteen() {
        byte[] bytes = new FirmwareHeader(new FirmwareImage("V1.2.3-build-20170101", 1)).toBytes();
        assertEquals(204, bytes.length);
        // A name longer than sixteen characters keeps only its first sixteen.
        assertEquals("V1.2.3-build-201", entryName(bytes));
    }
}
