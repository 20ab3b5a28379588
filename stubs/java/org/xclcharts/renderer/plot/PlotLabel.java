// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * How the value labels of a line's points are boxed.
 */
public class PlotLabel {
    private final Box box = new Box();

    public Box d() {
        return box;
    }

    public static class Box {
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Box() {
            borderPaint.setColor(Color.BLACK);
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        public void a(int borderColor) {
            borderPaint.setColor(borderColor);
        }

        public Paint getBorderPaint() {
            return borderPaint;
        }
    }
}
