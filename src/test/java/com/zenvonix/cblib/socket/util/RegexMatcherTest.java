/*
 * Checks that the regex helper needs the whole text to match and returns false for null text.
 */
package com.zenvonix.cblib.socket.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexMatcherTest {

    @Test
    public void wholeTextMustMatchAndNullIsFalse() {
        assertTrue(RegexMatcher.matches("10003", "\\d+"));
        // The digits inside the text are not enough: a partial match is false.
        assertFalse(RegexMatcher.matches("port 10003", "\\d+"));
        assertFalse(RegexMatcher.matches(null, ".*"));
    }
}
