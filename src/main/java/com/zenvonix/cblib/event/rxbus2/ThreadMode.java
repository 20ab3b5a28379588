package com.zenvonix.cblib.event.rxbus2;

/**
 * Thread a @Subscribe method is called on: the posting thread or the main thread.
 */
public enum ThreadMode {
    POSTING,
    MAIN
}
