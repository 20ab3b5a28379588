package com.zenvonix.cblib.common.bar.geometry;

/**
 * A line from (startX, startY) to (endX, endY), one spoke of a SpinnerView.
 */
public class LineSegment {
    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;

    public LineSegment(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }
}
