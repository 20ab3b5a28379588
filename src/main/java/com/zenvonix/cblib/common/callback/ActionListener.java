/*
 * Callback pair that signals the start and the stop of an action.
 */
package com.zenvonix.cblib.common.callback;

public interface ActionListener {
    void onStart();
    void onStop();
}
