/*
 * Checks how a default score configuration maps a score to its band index.
 */
package com.zenvonix.cblib.score;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreConfigTest {

    @Test
    public void findIndexPicksBandWithInclusiveUpperBound() {
        ScoreConfig config = new ScoreConfig();
        // 90 to 100 is band 0 and 89 starts band 1; both 1 and 0 land in the last band, 14; scores
        // outside 0 to 100 give -1.
        assertEquals(0, config.findIndex(100));
        assertEquals(0, config.findIndex(90));
        assertEquals(1, config.findIndex(89));
        assertEquals(14, config.findIndex(1));
        assertEquals(14, config.findIndex(0));
        assertEquals(-1, config.findIndex(101));
        assertEquals(-1, config.findIndex(-1));
    }
}
