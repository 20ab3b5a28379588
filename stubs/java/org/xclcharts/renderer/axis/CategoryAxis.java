// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

/**
 * The horizontal category axis with its labels, and the mark: a text with a line across the
 * plot at the middle of the value range.
 */
public class CategoryAxis {
    private boolean lineVisible = true;
    private boolean tickMarksVisible = true;
    private XEnum.AxisLineStyle lineStyle = null;
    private XEnum.LabelLineFeed labelLineFeed = null;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int labelOffset = 10;
    private String markText = null;
    private final Paint markTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markLinePaint = null;

    public CategoryAxis() {
        linePaint.setColor(Color.DKGRAY);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(20);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        markTextPaint.setColor(Color.WHITE);
        markTextPaint.setTextSize(20);
    }

    public Paint j() {
        return linePaint;
    }

    public Paint l() {
        return labelPaint;
    }

    public void h() {
        lineVisible = false;
    }

    public void m() {
        tickMarksVisible = false;
    }

    public void a(XEnum.AxisLineStyle style) {
        lineStyle = style;
    }

    public void a(XEnum.LabelLineFeed feed) {
        labelLineFeed = feed;
    }

    public void d(int offset) {
        labelOffset = offset;
    }

    public void a(String text) {
        markText = text;
    }

    /** The middle mark's text size; the stand-in draws it at 14 px at least, so that it reads on a 480x800 window. */
    public void a(float textSize) {
        markTextPaint.setTextSize(Math.max(textSize, 14));
    }

    public void a(int color) {
        markTextPaint.setColor(color);
    }

    public void a(Paint paint) {
        markLinePaint = paint;
    }

    public boolean isLineVisible() {
        return lineVisible;
    }

    public boolean isTickMarksVisible() {
        return tickMarksVisible;
    }

    /**
     * The line paint, dashed when the style asks for it.
     */
    public Paint getDrawLinePaint() {
        Paint paint = new Paint(linePaint);
        if (lineStyle == XEnum.AxisLineStyle.DASHED) {
            paint.setPathEffect(new DashPathEffect(new float[]{8, 4}, 0));
        }
        return paint;
    }

    public int getLabelOffset() {
        return labelOffset;
    }

    public boolean isOddEvenFeed() {
        return labelLineFeed == XEnum.LabelLineFeed.ODD_EVEN;
    }

    public String getMarkText() {
        return markText;
    }

    public Paint getMarkTextPaint() {
        return markTextPaint;
    }

    public Paint getMarkLinePaint() {
        return markLinePaint == null ? linePaint : markLinePaint;
    }
}
