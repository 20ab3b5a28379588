// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.a;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLabel;

import java.util.List;

/**
 * One line of a spline chart: its key, points, colour, line and dot style. The point list is
 * kept as given, so later changes to it show on the next draw.
 */
public class g {
    private final String key;
    private final List<e> points;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PlotLabel plotLabel = new PlotLabel();
    private XEnum.LineStyle lineStyle = null;
    private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    private boolean labelVisible = true;
    private int dotRadius = 5;

    public g(String key, List<e> points, int color) {
        this.key = key;
        this.points = points;
        linePaint.setColor(color);
        linePaint.setStrokeWidth(2);
        dotPaint.setColor(color);
    }

    public List<e> a() {
        return points;
    }

    public Paint g() {
        return linePaint;
    }

    public Paint h() {
        return dotPaint;
    }

    public PlotLabel d() {
        return plotLabel;
    }

    public void a(XEnum.LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void a(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public void b(int dotRadius) {
        this.dotRadius = dotRadius;
    }

    public void a(XEnum.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public String getKey() {
        return key;
    }

    public XEnum.LineStyle getLineStyle() {
        return lineStyle;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public int getDotRadius() {
        return dotRadius;
    }
}
