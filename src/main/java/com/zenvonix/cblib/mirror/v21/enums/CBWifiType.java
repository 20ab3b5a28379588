package com.zenvonix.cblib.mirror.v21.enums;

/**
 * How the phone reaches the mirror: on the mirror's own hotspot (AP) or through a shared router (STA).
 */
public enum CBWifiType {
    AP,
    STA
}
