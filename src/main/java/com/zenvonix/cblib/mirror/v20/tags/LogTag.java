/*
 * Holds a private class-level tag, set once to the simple class name "LogTag".
 */
package com.zenvonix.cblib.mirror.v20.tags;

public class LogTag {
    private static String tag = LogTag.class.getSimpleName();
}
