package com.zenvonix.cblib.audio.pattern;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelMapperTest {

    private static int code(int length) {
        return new LevelMapper(length).toCode();
    }

    @Test
    public void mapsHighLevelLengthToCode() {
        assertEquals(-2, code(8));
        assertEquals(0, code(9));
        assertEquals(0, code(13));
        assertEquals(1, code(14));
        assertEquals(1, code(27));
        assertEquals(2, code(29));
        assertEquals(-1, code(30));
        assertEquals(-1, code(500));
    }
}
