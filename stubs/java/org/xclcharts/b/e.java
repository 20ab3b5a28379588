// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.b;

/**
 * Formats an axis label text.
 */
public interface e {
    String a(String text);
}
