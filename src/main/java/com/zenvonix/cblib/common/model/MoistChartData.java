package com.zenvonix.cblib.common.model;

/**
 * One column of the moisture chart: its label and its height.
 */
public class MoistChartData {
    private String xItem;
    private int yItem;

    public String getxItem() {
        return xItem;
    }

    public void setxItem(String xItem) {
        this.xItem = xItem;
    }

    public int getyItem() {
        return yItem;
    }

    public void setyItem(int yItem) {
        this.yItem = yItem;
    }
}
