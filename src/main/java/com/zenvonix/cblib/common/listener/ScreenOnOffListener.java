package com.zenvonix.cblib.common.listener;

/**
 * Told by ScreenOnOffReceiver when the screen goes on or off.
 */
public interface ScreenOnOffListener {
    void onScreenOn();

    void onScreenOff();
}
