/*
 * Treats null text as no match instead of throwing. Otherwise String.matches requires the whole
 * text to match the pattern.
 */
package com.zenvonix.cblib.socket.util;

public class RegexMatcher {
    public static boolean matches(String text, String pattern) {
        return text == null ? false : text.matches(pattern);
    }
}
