// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Series keys with a colour box, in a row at the top right of the chart; visible until hidden.
 */
public class PlotLegend {
    private boolean visible = true;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlotLegend() {
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(22);
    }

    public void b() {
        visible = false;
    }

    public void draw(Canvas canvas, List<String> keys, List<Integer> colors, float right, float baseline) {
        if (!visible) {
            return;
        }
        float x = right;
        float box = textPaint.getTextSize() * 0.8f;
        for (int i = keys.size() - 1; i >= 0; i--) {
            String key = keys.get(i) == null ? "" : keys.get(i);
            x -= textPaint.measureText(key);
            canvas.drawText(key, x, baseline, textPaint);
            x -= box + 6;
            boxPaint.setColor(colors.get(i));
            canvas.drawRect(x, baseline - box, x + box, baseline, boxPaint);
            x -= 16;
        }
    }
}
