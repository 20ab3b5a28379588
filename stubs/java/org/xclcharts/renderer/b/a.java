// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.b;

import android.graphics.Color;

import org.xclcharts.renderer.XEnum;

/**
 * Anchor on one point of one series: a line from the point down to the axis, and a circle of
 * the given radius around the point (outlined with STROKE, filled otherwise).
 */
public class a {
    private final int dataSeriesId;
    private final int dataChildId;
    private final XEnum.AnchorStyle anchorStyle;
    private int color = Color.BLACK;
    private XEnum.LineStyle lineStyle = null;
    private XEnum.DataAreaStyle areaStyle = null;
    private int radius = 0;

    public a(int dataSeriesId, int dataChildId, XEnum.AnchorStyle anchorStyle) {
        this.dataSeriesId = dataSeriesId;
        this.dataChildId = dataChildId;
        this.anchorStyle = anchorStyle;
    }

    public void b(int color) {
        this.color = color;
    }

    public void a(XEnum.LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void a(XEnum.DataAreaStyle areaStyle) {
        this.areaStyle = areaStyle;
    }

    public void a(int radius) {
        this.radius = radius;
    }

    public int getDataSeriesId() {
        return dataSeriesId;
    }

    public int getDataChildId() {
        return dataChildId;
    }

    public XEnum.AnchorStyle getAnchorStyle() {
        return anchorStyle;
    }

    public int getColor() {
        return color;
    }

    public XEnum.LineStyle getLineStyle() {
        return lineStyle;
    }

    public XEnum.DataAreaStyle getAreaStyle() {
        return areaStyle;
    }

    public int getRadius() {
        return radius;
    }
}
