/*
 * A render target: its SurfaceView plus its display width and height.
 */
package com.zenvonix.cblib.mirror.v21.gui;

import android.view.SurfaceView;

public interface DisplaySurface {
    public SurfaceView getSurfaceView();

    public int getDisplayWidth();

    public int getDisplayHeight();
}
