// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Grid lines of the plot: horizontal ones at each data axis step, vertical ones at each category.
 * Both hidden until shown.
 */
public class g {
    private boolean horizontalVisible = false;
    private boolean verticalVisible = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public g() {
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
    }

    public void a() {
        horizontalVisible = true;
    }

    public void b() {
        horizontalVisible = false;
    }

    public void d() {
        verticalVisible = false;
    }

    public boolean isHorizontalVisible() {
        return horizontalVisible;
    }

    public boolean isVerticalVisible() {
        return verticalVisible;
    }

    public Paint getPaint() {
        return paint;
    }
}
