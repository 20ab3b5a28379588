// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.a;

/**
 * A point of a spline line, in axis values.
 */
public class e {
    public final double x;
    public final double y;

    public e(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
