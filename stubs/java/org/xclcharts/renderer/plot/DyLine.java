// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.plot;

/**
 * The cross line that follows the touch: a vertical line at the last touched x.
 */
public class DyLine {
    private float x = -1f;
    private float y = -1f;
    private boolean changed = false;

    public void a(float x, float y) {
        changed = x != this.x || y != this.y;
        this.x = x;
        this.y = y;
    }

    /**
     * True when the last a(x, y) moved the line, so the view must redraw.
     */
    public boolean b() {
        return changed;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
