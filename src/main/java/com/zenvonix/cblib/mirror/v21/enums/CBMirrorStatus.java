package com.zenvonix.cblib.mirror.v21.enums;

/**
 * Preview and connection state of the mirror device.
 */
public enum CBMirrorStatus {
    /** 预览状态 */
    Playing,
    /** 正在准备 */
    Preparing,
    /** 在线状态 */
    Online,
    /** 离线状态 */
    Offline,
}
