// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Paint;

/**
 * The plot's background and the extra width by which its content may exceed the view (panned).
 */
public class PlotArea {
    private boolean backgroundVisible = false;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float extWidth = 0f;

    public void a(boolean visible, int color) {
        backgroundVisible = visible;
        backgroundPaint.setColor(color);
    }

    public void a(float extWidth) {
        this.extWidth = extWidth;
    }

    public boolean isBackgroundVisible() {
        return backgroundVisible;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public float getExtWidth() {
        return extWidth;
    }
}
