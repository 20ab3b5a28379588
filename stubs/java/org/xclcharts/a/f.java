// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import org.xclcharts.renderer.AxesChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.DyInfo;
import org.xclcharts.renderer.plot.PlotArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Spline chart: each line's points (x in category axis values, y in data axis values) are
 * joined by a smooth curve and marked with dots. Taps can be matched to points (e), one point can
 * be shown focused, and a tool tip can be shown.
 */
public class f extends AxesChart {
    private List<g> lines = new ArrayList<>();
    private List<XEnum.DotStyle> dotStyles = null;
    private double categoryMin = 0d;
    private Double categoryMax = null;
    private int horizontalInset = 0;
    private int focusRadius = 8;
    private int focusPosition = -1;
    private boolean focusVisible = false;
    private boolean listenItemClick = false;
    private int clickRange = 0;
    private final DyInfo dyInfo = new DyInfo();
    private List<org.xclcharts.renderer.b.a> anchors = new ArrayList<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Screen places of every line's points at the last draw, for the tap test. */
    private final List<List<PointF>> drawnPoints = new ArrayList<>();
    private final List<List<e>> drawnValues = new ArrayList<>();

    public f() {
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(20);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void b(List<g> lines) {
        this.lines = lines;
    }

    /** Dot style per point position; a null list or a missing entry uses the line's own style. */
    public void c(List<XEnum.DotStyle> dotStyles) {
        this.dotStyles = dotStyles;
    }

    public List<XEnum.DotStyle> e() {
        return dotStyles;
    }

    public void a(double categoryMax) {
        this.categoryMax = categoryMax;
    }

    public void b(double categoryMin) {
        this.categoryMin = categoryMin;
    }

    /** Space kept free inside the plot at its left and right ends. */
    public void b(int inset) {
        horizontalInset = inset;
    }

    /** Radius of the ring around the focused point. */
    public void a(int radius) {
        focusRadius = radius;
    }

    /** Hides the axis line along the top of the plot. */
    public void N() {
        topAxisVisible = false;
    }

    /** Hides the axis line along the right of the plot. */
    public void O() {
        rightAxisVisible = false;
    }

    public PlotArea C() {
        return plotArea;
    }

    /** Turns on matching taps to points. */
    public void t() {
        listenItemClick = true;
    }

    public boolean u() {
        return listenItemClick;
    }

    /** Extra pixels around a dot that still count as a tap on it. */
    public void f(int range) {
        clickRange = range;
    }

    /** Turns on the ring around the focused point. */
    public void v() {
        focusVisible = true;
    }

    public void c(int position) {
        focusPosition = position;
    }

    public DyInfo y() {
        return dyInfo;
    }

    public void U() {
        panEnabled = true;
    }

    public void V() {
        panEnabled = false;
    }

    /** Lets finger drags on the view act on the chart. */
    public void R() {
        touchEnabled = true;
    }

    public void e(List<org.xclcharts.renderer.b.a> anchors) {
        this.anchors = anchors;
    }

    /**
     * The point nearest to (x, y) within its dot radius plus the click range, or null.
     */
    public org.xclcharts.c.a.c e(float x, float y) {
        org.xclcharts.c.a.c found = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < drawnPoints.size() && i < lines.size(); i++) {
            List<PointF> pts = drawnPoints.get(i);
            float radius = lines.get(i).getDotRadius() + clickRange;
            for (int j = 0; j < pts.size(); j++) {
                PointF p = pts.get(j);
                float d = (float) Math.hypot(p.x - x, p.y - y);
                if (d <= radius && d < best) {
                    best = d;
                    e value = drawnValues.get(i).get(j);
                    found = new org.xclcharts.c.a.c(i, j, new PointF(p.x, p.y), radius,
                            lines.get(i).getKey() + " (" + value.x + ", " + value.y + ")");
                }
            }
        }
        return found;
    }

    @Override
    protected float xOf(double x, float left, float width) {
        double max = categoryMax != null ? categoryMax : Math.max(1, categories.size() - 1);
        double span = max - categoryMin == 0 ? 1 : max - categoryMin;
        return (float) (left + horizontalInset + (x - categoryMin) / span * (width - 2 * horizontalInset));
    }

    @Override
    protected void drawSeries(Canvas canvas, float left, float width) {
        drawnPoints.clear();
        drawnValues.clear();
        for (g line : lines) {
            List<PointF> pts = new ArrayList<>();
            List<e> values = new ArrayList<>(line.a());
            for (e point : values) {
                pts.add(new PointF(xOf(point.x, left, width), yOf(point.y)));
            }
            drawnPoints.add(pts);
            drawnValues.add(values);
            if (pts.size() > 1) {
                Path path = new Path();
                path.moveTo(pts.get(0).x, pts.get(0).y);
                for (int j = 1; j < pts.size(); j++) {
                    PointF a = pts.get(j - 1);
                    PointF b = pts.get(j);
                    float midX = (a.x + b.x) / 2;
                    path.cubicTo(midX, a.y, midX, b.y, b.x, b.y);
                }
                canvas.drawPath(path, styled(line.g(), line.getLineStyle()));
            }
            for (int j = 0; j < pts.size(); j++) {
                XEnum.DotStyle style = dotStyles != null && j < dotStyles.size() && dotStyles.get(j) != null
                        ? dotStyles.get(j) : line.getDotStyle();
                drawDot(canvas, pts.get(j), line.getDotRadius(), style, line.h());
                if (line.isLabelVisible()) {
                    drawLabel(canvas, pts.get(j), line, values.get(j).y);
                }
            }
        }
        for (org.xclcharts.renderer.b.a anchor : anchors) {
            if (anchor.getDataSeriesId() >= drawnPoints.size()
                    || anchor.getDataChildId() >= drawnPoints.get(anchor.getDataSeriesId()).size()) {
                continue;
            }
            PointF p = drawnPoints.get(anchor.getDataSeriesId()).get(anchor.getDataChildId());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(anchor.getColor());
            if (anchor.getAnchorStyle() == XEnum.AnchorStyle.TOBOTTOM) {
                canvas.drawLine(p.x, p.y, p.x, plotRect.bottom, styled(paint, anchor.getLineStyle()));
            }
            if (anchor.getRadius() > 0) {
                paint.setStyle(anchor.getAreaStyle() == XEnum.DataAreaStyle.STROKE
                        ? Paint.Style.STROKE : Paint.Style.FILL);
                canvas.drawCircle(p.x, p.y, anchor.getRadius(), paint);
            }
        }
    }

    @Override
    protected void drawOverlay(Canvas canvas, float left, float width) {
        if (focusVisible && focusPosition >= 0) {
            for (int i = 0; i < drawnPoints.size() && i < lines.size(); i++) {
                if (focusPosition < drawnPoints.get(i).size()) {
                    PointF p = drawnPoints.get(i).get(focusPosition);
                    Paint ring = new Paint(lines.get(i).h());
                    ring.setStyle(Paint.Style.STROKE);
                    ring.setStrokeWidth(3);
                    canvas.drawCircle(p.x, p.y, focusRadius, ring);
                }
            }
        }
        dyInfo.draw(canvas);
    }

    private void drawDot(Canvas canvas, PointF p, float radius, XEnum.DotStyle style, Paint dotPaint) {
        if (style == XEnum.DotStyle.HIDE) {
            return;
        }
        Paint paint = new Paint(dotPaint);
        if (style == XEnum.DotStyle.RING) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2f, radius / 3f));
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle(p.x, p.y, radius, paint);
    }

    private void drawLabel(Canvas canvas, PointF p, g line, double value) {
        String text = String.valueOf(value);
        float w = labelPaint.measureText(text) / 2 + 4;
        float bottom = p.y - line.getDotRadius() - 4;
        float top = bottom - (labelPaint.descent() - labelPaint.ascent()) - 4;
        canvas.drawRect(p.x - w, top, p.x + w, bottom, line.d().d().getBorderPaint());
        canvas.drawText(text, p.x, bottom - 2 - labelPaint.descent(), labelPaint);
    }

    @Override
    protected List<String> legendKeys() {
        List<String> keys = new ArrayList<>();
        for (g line : lines) {
            keys.add(line.getKey());
        }
        return keys;
    }

    @Override
    protected List<Integer> legendColors() {
        List<Integer> colors = new ArrayList<>();
        for (g line : lines) {
            colors.add(line.g().getColor());
        }
        return colors;
    }
}
