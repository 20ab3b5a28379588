// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.a;

import org.xclcharts.renderer.XEnum;

import java.util.List;

/**
 * One line of a line chart: a value per category.
 */
public class c {
    private final String key;
    private final List<Double> values;
    private final int color;
    private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;

    public c(String key, List<Double> values, int color) {
        this.key = key;
        this.values = values;
        this.color = color;
    }

    public void a(XEnum.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public String getKey() {
        return key;
    }

    public List<Double> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }
}
