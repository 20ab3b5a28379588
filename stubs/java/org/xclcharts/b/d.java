// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.b;

/**
 * Formats a data value for its label.
 */
public interface d {
    String a(Double value);
}
