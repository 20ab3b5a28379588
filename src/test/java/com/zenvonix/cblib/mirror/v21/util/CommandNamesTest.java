/*
 * Checks the command-name helpers: trailing zero bytes are cut from an array, and numeric codes
 * map to names through separate type and subtype tables, with a fallback name for unknown codes.
 */
package com.zenvonix.cblib.mirror.v21.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandNamesTest {

    @Test
    public void trimsOnlyTrailingZeros() {
        // A zero between other bytes stays; only the run at the end is cut.
        assertArrayEquals(new byte[]{1, 0, 2}, CommandNames.trimTrailingZeros(new byte[]{1, 0, 2, 0, 0}));
        assertArrayEquals(new byte[]{0, 3}, CommandNames.trimTrailingZeros(new byte[]{0, 3}));
        // An all-zero array becomes empty, and null comes back as null.
        assertArrayEquals(new byte[0], CommandNames.trimTrailingZeros(new byte[]{0, 0}));
        assertNull(CommandNames.trimTrailingZeros(null));
    }

    @Test
    public void namesKnownCodesAndUnknown() {
        assertEquals("CmdStartPreview", CommandNames.getMsgTypeName(71));
        // Two different codes, 71 and 0x52, map to the same name.
        assertEquals("CmdStartPreview", CommandNames.getMsgTypeName(0x52));
        assertEquals("CmdUpgrade", CommandNames.getMsgTypeName(0x1413));
        // 0x2FC is unknown as a message type but known as a subtype, so the two lookups use
        // different tables.
        assertEquals("CmdUnknown", CommandNames.getMsgTypeName(0x2FC));
        assertEquals("CmdUpgradeFlashProgress", CommandNames.getMsgSubTypeName(0x2FC));
        assertEquals("CmdUnknown", CommandNames.getMsgSubTypeName(31));
    }
}
