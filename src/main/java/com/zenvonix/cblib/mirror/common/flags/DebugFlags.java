package com.zenvonix.cblib.mirror.common.flags;

/**
 * 调试标志类
 */
public class DebugFlags {
    /**
     * 调试是否启用
     */
    public static boolean enabled = false;
}
