/*
 * Contract for a component that reacts to size changes and exposes an enabled flag.
 */
package com.zenvonix.cblib.common.callback;

public interface StateListener {
    void onSizeChanged(int w, int h);
    void setEnabled(boolean enabled);
    boolean isEnabled();
}
