package com.zenvonix.cblib.event;

/**
 * Mirror state change posted on RxBus; code tells which (202 firmware to flash, 203 flashed...).
 */
public class MirrorEvent {
    public int code;

    public MirrorEvent(int code) {
        this.code = code;
    }
}
