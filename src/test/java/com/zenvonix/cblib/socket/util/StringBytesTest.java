/*
 * Checks that the string-to-bytes helper encodes with the named charset, and returns null for an
 * unknown charset or a null string.
 */
package com.zenvonix.cblib.socket.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringBytesTest {

    @Test
    public void encodesWithCharsetOrGivesNull() {
        // The same character takes two bytes in UTF-8 but one in ISO-8859-1.
        assertArrayEquals(new byte[]{(byte) 0xC3, (byte) 0xA9}, StringBytes.getBytes("\u00e9", "UTF-8"));
        assertArrayEquals(new byte[]{(byte) 0xE9}, StringBytes.getBytes("\u00e9", "ISO-8859-1"));
        // An unknown charset name gives null instead of an exception.
        assertNull(StringBytes.getBytes("a", "no-such-charset"));
        assertNull(StringBytes.getBytes(null, "UTF-8"));
    }
}
