/*
 * A GLSurfaceView built from XML attributes. Beyond the base behavior it only logs when it is
 * attached to a window, and its setup hook does nothing.
 */
package com.zenvonix.cblib.mirror.v21.gui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zenvonix.cblib.mirror.v21.util.CBLog;

public class GLFrameSurface extends GLSurfaceView {

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
    }

    @Override
    protected void onAttachedToWindow() {
        CBLog.logDebug("surface onAttachedToWindow()");
        super.onAttachedToWindow();
        CBLog.logDebug("surface setRenderMode RENDERMODE_WHEN_DIRTY");
    }
}
