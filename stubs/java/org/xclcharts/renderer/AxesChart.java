// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.plot.DyLine;
import org.xclcharts.renderer.plot.PlotArea;
import org.xclcharts.renderer.plot.PlotLegend;
import org.xclcharts.renderer.plot.PlotTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the line and spline charts: size and padding, title, legend, value and category
 * axes, grid, touch line and horizontal panning. Subclasses place the categories and draw their
 * series into the (pannable) content area.
 */
public abstract class AxesChart {
    protected int width;
    protected int height;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected String title = "";
    protected List<String> categories = new ArrayList<>();

    protected final DataAxis dataAxis = new DataAxis();
    protected final CategoryAxis categoryAxis = new CategoryAxis();
    protected final org.xclcharts.renderer.plot.g plotGrid = new org.xclcharts.renderer.plot.g();
    protected final PlotArea plotArea = new PlotArea();
    protected final PlotTitle plotTitle = new PlotTitle();
    protected final PlotLegend plotLegend = new PlotLegend();
    protected final DyLine dyLine = new DyLine();
    protected boolean dyLineVisible = false;
    protected boolean topAxisVisible = true;
    protected boolean rightAxisVisible = true;

    protected XEnum.PanMode panMode = XEnum.PanMode.HORIZONTAL;
    protected boolean panEnabled = true;
    protected boolean touchEnabled = false;
    protected float panOffset = 0f;

    /** The plot rectangle inside the padding. */
    protected final RectF plotRect = new RectF();

    public void a(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(List<String> categories) {
        this.categories = categories;
    }

    public DataAxis g() {
        return dataAxis;
    }

    public CategoryAxis h() {
        return categoryAxis;
    }

    public org.xclcharts.renderer.plot.g D() {
        return plotGrid;
    }

    public PlotTitle E() {
        return plotTitle;
    }

    public PlotLegend B() {
        return plotLegend;
    }

    /** Shows the touch line. */
    public void ab() {
        dyLineVisible = true;
    }

    /** Hides the touch line. */
    public void Y() {
        dyLineVisible = false;
    }

    public boolean Z() {
        return dyLineVisible;
    }

    public DyLine aa() {
        return dyLine;
    }

    public void a(XEnum.PanMode panMode) {
        this.panMode = panMode;
    }

    /** Whether a finger drag on the view pans the content. */
    public boolean isPannable() {
        return touchEnabled && panEnabled && plotArea.getExtWidth() > 0;
    }

    /** Moves the content by dx, kept within the extra width. */
    public void panBy(float dx) {
        // Only the horizontal offset moves, whatever panMode holds, unlike XCL-Charts, where
        // PanMode.FREE also pans vertically. The offset stays between minus the extra width and 0.
        // For example, with an extra width of 200, an offset of -150 and a dx of -100, the offset
        // becomes -200.
        panOffset = Math.max(-plotArea.getExtWidth(), Math.min(0f, panOffset + dx));
    }

    /** The x of a category (or x value) in the content, which starts at left and is width wide. */
    protected abstract float xOf(double x, float left, float width);

    /** Draws the series into the content area; the canvas is clipped to the plot. */
    protected abstract void drawSeries(Canvas canvas, float left, float width);

    /** Draws what lies above the plot (tips, focus); not clipped. */
    protected void drawOverlay(Canvas canvas, float left, float width) {
    }

    protected abstract List<String> legendKeys();

    protected abstract List<Integer> legendColors();

    /**
     * Maps a value linearly from 0 at the plot bottom to the axis max at the top, and treats a max
     * of 0 as 1. This stub has no axis minimum, unlike the XCL-Charts DataAxis, whose setAxisMin
     * sets the bottom value. For example, with a max of 100 and a plot from y 20 to 220, a value
     * of 25 lands at y 170.
     */
    protected float yOf(double value) {
        double max = dataAxis.getMax() == 0 ? 1 : dataAxis.getMax();
        return (float) (plotRect.bottom - value / max * plotRect.height());
    }

    protected static Paint styled(Paint paint, XEnum.LineStyle style) {
        Paint p = new Paint(paint);
        p.setStyle(Paint.Style.STROKE);
        if (style == XEnum.LineStyle.DASH) {
            p.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        } else if (style == XEnum.LineStyle.DOT) {
            p.setPathEffect(new DashPathEffect(new float[]{2, 4}, 0));
        }
        return p;
    }

    /**
     * Draws the whole chart.
     */
    public void t(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return;
        }
        plotRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        float contentLeft = plotRect.left + panOffset;
        float contentWidth = plotRect.width() + plotArea.getExtWidth();

        if (plotArea.isBackgroundVisible()) {
            canvas.drawRect(plotRect, plotArea.getBackgroundPaint());
        }
        if (title != null && title.length() > 0) {
            Paint tp = plotTitle.c();
            float y = plotTitle.isBottom() ? height - tp.descent() : -tp.ascent();
            canvas.drawText(title, width / 2f, y, tp);
        }
        plotLegend.draw(canvas, legendKeys(), legendColors(), width - paddingRight,
                Math.max(paddingTop - 8f, 20f));

        drawDataAxis(canvas);
        drawCategoryAxis(canvas, contentLeft, contentWidth);
        if (topAxisVisible) {
            canvas.drawLine(plotRect.left, plotRect.top, plotRect.right, plotRect.top, dataAxis.j());
        }
        if (rightAxisVisible) {
            canvas.drawLine(plotRect.right, plotRect.top, plotRect.right, plotRect.bottom, dataAxis.j());
        }

        canvas.save();
        canvas.clipRect(plotRect);
        drawSeries(canvas, contentLeft, contentWidth);
        canvas.restore();

        String mark = categoryAxis.getMarkText();
        if (mark != null) {
            float y = yOf(dataAxis.getMax() / 2);
            canvas.drawLine(plotRect.left, y, plotRect.right, y, categoryAxis.getMarkLinePaint());
            Paint mp = categoryAxis.getMarkTextPaint();
            canvas.drawText(mark, plotRect.right - mp.measureText(mark), y - mp.descent() - 2, mp);
        }
        if (dyLineVisible && dyLine.getX() >= plotRect.left && dyLine.getX() <= plotRect.right) {
            canvas.drawLine(dyLine.getX(), plotRect.top, dyLine.getX(), plotRect.bottom, dataAxis.j());
        }
        drawOverlay(canvas, contentLeft, contentWidth);
    }

    private void drawDataAxis(Canvas canvas) {
        double steps = dataAxis.getSteps();
        int count = steps > 0 ? (int) Math.floor(dataAxis.getMax() / steps + 1e-9) : 0;
        int detail = Math.max(1, (int) dataAxis.getDetailSteps());
        for (int i = 0; i <= count; i++) {
            double value = i * steps;
            float y = yOf(value);
            if (plotGrid.isHorizontalVisible() && i > 0) {
                canvas.drawLine(plotRect.left, y, plotRect.right, y, plotGrid.getPaint());
            }
            if (!dataAxis.isVisible()) {
                continue;
            }
            boolean labelled = i % detail == 0;
            if (dataAxis.isTickMarksVisible()) {
                canvas.drawLine(plotRect.left - (labelled ? 8 : 4), y, plotRect.left, y, dataAxis.k());
            }
            if (labelled) {
                Paint lp = dataAxis.getLabelPaint();
                canvas.drawText(dataAxis.formatLabel(value), plotRect.left - 10, y - (lp.ascent() + lp.descent()) / 2, lp);
            }
        }
        if (dataAxis.isLineVisible()) {
            canvas.drawLine(plotRect.left, plotRect.top, plotRect.left, plotRect.bottom, dataAxis.j());
        }
    }

    private void drawCategoryAxis(Canvas canvas, float contentLeft, float contentWidth) {
        if (categoryAxis.isLineVisible()) {
            canvas.drawLine(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom,
                    categoryAxis.getDrawLinePaint());
        }
        // The app's label paint, drawn opaque at 14 px at least and above the chart's bottom edge, so that a date reads on a 480x800 window.
        Paint lp = new Paint(categoryAxis.l());
        lp.setTextSize(Math.max(lp.getTextSize(), 14));
        lp.setAlpha(255);
        float lineHeight = lp.descent() - lp.ascent();
        canvas.save();
        canvas.clipRect(plotRect.left - lineHeight, plotRect.bottom, plotRect.right + lineHeight, height);
        for (int i = 0; i < categories.size(); i++) {
            float x = xOf(i, contentLeft, contentWidth);
            if (plotGrid.isVerticalVisible()) {
                canvas.drawLine(x, plotRect.top, x, plotRect.bottom, plotGrid.getPaint());
            }
            if (categoryAxis.isTickMarksVisible()) {
                canvas.drawLine(x, plotRect.bottom, x, plotRect.bottom + 6, categoryAxis.j());
            }
            float baseline = plotRect.bottom + categoryAxis.getLabelOffset() - lp.ascent();
            if (categoryAxis.isOddEvenFeed() && i % 2 == 1) {
                baseline += lineHeight;
            }
            String label = categories.get(i) == null ? "" : categories.get(i);
            canvas.drawText(label, x, Math.min(baseline, height - lp.descent()), lp);
        }
        canvas.restore();
    }
}
