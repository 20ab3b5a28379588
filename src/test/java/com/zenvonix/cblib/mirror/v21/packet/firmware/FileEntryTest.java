/*
 * Checks that a file entry writes a 24-byte little-endian record (a 16-byte name, then position
 * and length as ints) and that reset turns every byte back to zero.
 */
package com.zenvonix.cblib.mirror.v21.packet.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileEntryTest {

    @Test
    public void nameThenPositionThenLength() {
        FileEntry entry = new FileEntry().setName("ABCDEFGHIJKLMNOP").setPosition(7).setLength(9);
        // Neither a null nor an empty name replaces the earlier sixteen-character name, so bytes 0
        // to 16 still hold it.
        entry.setName(null).setName("");
        ByteBuffer b = ByteBuffer.wrap(entry.toBytes()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(24, b.capacity());
        assertEquals("ABCDEFGHIJKLMNOP", new String(b.array(), 0, 16));
        assertEquals(7, b.getInt(16));
        assertEquals(9, b.getInt(20));
        entry.reset();
        assertArrayEquals(new byte[24], entry.toBytes());
    }
}
