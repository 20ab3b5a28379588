/*
 * Holds chart axis labels and values; getSize returns xData.length only when all three arrays are
 * non-empty and xData matches values in length, otherwise 0.
 */
package com.zenvonix.cblib.common.model;

public class LineDataMode {

    public int[] yData;// y轴坐标值
    public String[] xData;// x轴坐标值
    public float[] values;// 传递进来的值序列

    public int getSize() {
        if (yData != null && yData.length != 0 && xData != null && xData.length != 0 && values != null && values.length != 0 && xData.length == values.length) {
            return xData.length;
        } else {
            return 0;
        }
    }

}
