/*
 * Always throws an IllegalStateException with a fixed prefix, so a call to fail never returns
 * normally.
 */
package com.zenvonix.cblib.socket.util;

public class SocketError {
    public static void fail(String message) {
        throw new IllegalStateException("XAndroidSocket : " + message);
    }
}
