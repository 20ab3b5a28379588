/*
 * Callback that gets a position, action code and width, and returns a boolean.
 */
package com.zenvonix.cblib.common.widget.listener;

public interface OnRegionListener {
    boolean onRegionEvent(int x, int y, int action, int width);
}
