// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import org.xclcharts.b.d;
import org.xclcharts.renderer.AxesChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart: every series has one value per category; the categories are spread evenly over
 * the content width and the values are joined by straight lines, with dots and value labels.
 */
public class b extends AxesChart {
    private List<c> series = new ArrayList<>();
    private List<a> customLines = new ArrayList<>();
    private d labelFormatter;
    private boolean labelVisible = true;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public b() {
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(20);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void b(List<c> series) {
        this.series = series;
    }

    public void d(List<a> customLines) {
        this.customLines = customLines;
    }

    public void a(d formatter) {
        labelFormatter = formatter;
    }

    /** Shows or hides the value labels at the points. */
    public void a(boolean visible) {
        labelVisible = visible;
    }

    /** Draws or leaves out the axis lines along the top and right of the plot. */
    public void b(boolean closed) {
        topAxisVisible = closed;
        rightAxisVisible = closed;
    }

    public PlotArea s() {
        return plotArea;
    }

    @Override
    protected float xOf(double x, float left, float width) {
        int n = categories.size();
        if (n <= 1) {
            return left + width / 2;
        }
        return (float) (left + x * width / (n - 1));
    }

    @Override
    protected void drawSeries(Canvas canvas, float left, float width) {
        for (c line : series) {
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(3);
            List<Double> values = line.getValues();
            PointF prev = null;
            for (int i = 0; i < values.size(); i++) {
                PointF p = new PointF(xOf(i, left, width), yOf(values.get(i)));
                if (prev != null) {
                    canvas.drawLine(prev.x, prev.y, p.x, p.y, linePaint);
                }
                if (line.getDotStyle() != XEnum.DotStyle.HIDE) {
                    Paint dot = new Paint(linePaint);
                    dot.setStyle(line.getDotStyle() == XEnum.DotStyle.RING ? Paint.Style.STROKE : Paint.Style.FILL);
                    canvas.drawCircle(p.x, p.y, 6, dot);
                }
                if (labelVisible) {
                    String text = labelFormatter != null ? labelFormatter.a(values.get(i)) : String.valueOf(values.get(i));
                    canvas.drawText(text, p.x, p.y - 10, labelPaint);
                }
                prev = p;
            }
        }
    }

    @Override
    protected List<String> legendKeys() {
        List<String> keys = new ArrayList<>();
        for (c line : series) {
            keys.add(line.getKey());
        }
        return keys;
    }

    @Override
    protected List<Integer> legendColors() {
        List<Integer> colors = new ArrayList<>();
        for (c line : series) {
            colors.add(line.getColor());
        }
        return colors;
    }
}
