// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.b.e;

/**
 * The vertical value axis, from 0 to its max, with a tick every step. With detail steps n only
 * every n-th tick gets a label.
 */
public class DataAxis {
    private double max = 100d;
    private double steps = 10d;
    private double detailSteps = 1d;
    private boolean visible = true;
    private boolean lineVisible = true;
    private boolean tickMarksVisible = true;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private e labelFormatter;

    public DataAxis() {
        linePaint.setColor(Color.DKGRAY);
        tickMarksPaint.setColor(Color.DKGRAY);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(20);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void a(double max) {
        this.max = max;
    }

    public void b(double steps) {
        this.steps = steps;
    }

    public void c(double detailSteps) {
        this.detailSteps = detailSteps;
    }

    public void e() {
        lineVisible = false;
    }

    public void f() {
        visible = false;
    }

    public void o() {
        tickMarksVisible = false;
    }

    public Paint j() {
        return linePaint;
    }

    public Paint k() {
        return tickMarksPaint;
    }

    public void a(e formatter) {
        labelFormatter = formatter;
    }

    public double getMax() {
        return max;
    }

    public double getSteps() {
        return steps;
    }

    public double getDetailSteps() {
        return detailSteps;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLineVisible() {
        return visible && lineVisible;
    }

    public boolean isTickMarksVisible() {
        return visible && tickMarksVisible;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public String formatLabel(double value) {
        String text = String.valueOf(value);
        return labelFormatter == null ? text : labelFormatter.a(text);
    }
}
