package com.zenvonix.cblib.common.model;

/**
 * One point of a record chart: x is the label (a date), y the score, tips the text shown on
 * touch (the score when empty).
 */
public class ChartPoint {
    private String x;
    private int y;
    private String tips;

    public ChartPoint(String x, int y) {
        this.x = x;
        this.y = y;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public String getTips() {
        return tips;
    }
}
