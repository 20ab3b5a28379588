package com.zenvonix.cblib.audio.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternCodecTest {

    private static int bits(int count, int mode) {
        return new PatternCodec(count, mode).bitCount();
    }

    @Test
    public void roundsCodeRunsToBits() {
        assertEquals(2, bits(7, 1));
        assertEquals(3, bits(8, 1));
        assertEquals(0, bits(3, 0));
        assertEquals(1, bits(4, 0));
        assertEquals(2, bits(11, 0));
        assertEquals(-1, bits(2, 1));
    }

    @Test
    public void parsesOnlyWholePackets() {
        assertNull(PatternCodec.parse(new int[23]));
        assertEquals(1, PatternCodec.parse(new int[104]).kind);
        assertEquals(2, PatternCodec.parse(new int[24]).kind);
    }
}
