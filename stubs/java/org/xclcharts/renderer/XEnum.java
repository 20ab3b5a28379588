// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer;

/**
 * The option values the app passes to the charts.
 */
public class XEnum {
    public enum AnchorStyle { TOBOTTOM }

    public enum AxisLineStyle { DASHED }

    public enum DataAreaStyle { STROKE }

    public enum DotStyle { DOT, HIDE, RING }

    public enum DyInfoStyle { CAPRECT }

    public enum LabelLineFeed { ODD_EVEN }

    public enum LineStyle { DASH, DOT }

    public enum PanMode { FREE, HORIZONTAL }

    public enum VerticalAlign { BOTTOM }
}
