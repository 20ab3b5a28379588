// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.a;

/**
 * Extra (custom) line of a line chart. The app hands the chart an empty list of these.
 */
public class a {
}
