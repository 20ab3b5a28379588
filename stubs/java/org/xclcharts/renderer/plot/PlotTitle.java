// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

/**
 * Where and with which paints the chart title is drawn (top unless set to bottom).
 */
public class PlotTitle {
    private XEnum.VerticalAlign align = null;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlotTitle() {
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(32);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        subtitlePaint.setColor(Color.DKGRAY);
        subtitlePaint.setTextSize(22);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void a(XEnum.VerticalAlign align) {
        this.align = align;
    }

    public Paint c() {
        return titlePaint;
    }

    public Paint d() {
        return subtitlePaint;
    }

    public boolean isBottom() {
        return align == XEnum.VerticalAlign.BOTTOM;
    }
}
