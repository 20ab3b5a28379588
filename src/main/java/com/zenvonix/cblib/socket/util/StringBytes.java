/*
 * Encodes a string in the named charset. It returns null when the string is null, and also when
 * the charset name is unsupported, after printing the stack trace, so callers must check for null.
 */
package com.zenvonix.cblib.socket.util;

import java.io.UnsupportedEncodingException;

public class StringBytes {
    public static byte[] getBytes(String string, String charset) {
        byte[] bytes = null;
        if (string != null) {
            try {
                bytes = string.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
