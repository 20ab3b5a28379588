// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.c.a;

import android.graphics.PointF;

/**
 * The point a touch hit: series index, point index, its place on screen and its radius.
 */
public class c {
    private final int dataId;
    private final int position;
    private final PointF point;
    private final float radius;
    private final String info;

    public c(int dataId, int position, PointF point, float radius, String info) {
        this.dataId = dataId;
        this.position = position;
        this.point = point;
        this.radius = radius;
        this.info = info;
    }

    public PointF a() {
        return point;
    }

    public String b() {
        return info;
    }

    public float c() {
        return radius;
    }

    public int g() {
        return dataId;
    }

    public int h() {
        return position;
    }
}
