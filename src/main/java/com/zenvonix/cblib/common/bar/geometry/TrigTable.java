/*
 * Precomputes sine and cosine for evenly spaced spoke angles and uses them to lay out spinner
 * spokes as line segments and to build a per-spoke color gradient. The table size fixed by the
 * constructor must match the spokeCount later passed in, since buildSpokes indexes the tables
 * directly.
 */
package com.zenvonix.cblib.common.bar.geometry;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class TrigTable {

    private double[] sinTable;
    private double[] cosTable;

    public TrigTable(int spokeCount) {
        sinTable = new double[spokeCount];
        cosTable = new double[spokeCount];

        // The angle step is a full turn split into spokeCount parts, so 12 spokes give 30 degrees
        // each.
        double rad = 2 * Math.PI / spokeCount;

        for (int i = 0; i < spokeCount; i++) {
            double theta = rad * i;

            cosTable[i] = Math.cos(theta);
            sinTable[i] = Math.sin(theta);
        }
    }

    public List<LineSegment> buildSpokes(int baseSize, int innerRadius, int
            outerRadius, int spokeCount, int offset) {

        List<LineSegment> segments = new ArrayList<LineSegment>(spokeCount);

        // Spokes are centered at half the passed offset horizontally and at half baseSize
        // vertically. x is subtracted from the center, so spoke 0 points left.
        double yCenter = baseSize / 2.0d;

        double xOffset = offset / 2.0;

        double outerD = (baseSize - innerRadius) / 2.0d;
        double innerD = outerRadius / 2.0d;

        for (int i = 0; i < spokeCount; i++) {
            double xOuter = outerD * cosTable[i];
            double yOuter = outerD * sinTable[i];

            double xInner = innerD * cosTable[i];
            double yInner = innerD * sinTable[i];

            LineSegment segment = new LineSegment(
                    (int) (xOffset - xOuter),
                    (int) (yOuter + yCenter),
                    (int) (xOffset - xInner),
                    (int) (yInner + yCenter));

            segments.add(segment);
        }

        return segments;
    }

    /**
     * Builds a linear color gradient between two colors with a fixed alpha.
     */
    public int[] buildGradient(int color1, int color2, int intervals, int
            alpha) {
        int[] colors = new int[intervals];

        int color1Red = Color.red(color1);
        int color1Green = Color.green(color1);
        int color1Blue = Color.blue(color1);

        int color2Red = Color.red(color2);
        int color2Green = Color.green(color2);
        int color2Blue = Color.blue(color2);

        // This is the change per step for each channel. Going from white to 0x444444 over 12
        // entries moves red by (68 - 255) / 11 = -17, so entry 11 lands exactly on 68.
        double diffRed = (color2Red - color1Red) / (intervals - 1.0);
        double diffGreen = (color2Green - color1Green) / (intervals - 1.0);
        double diffBlue = (color2Blue - color1Blue) / (intervals - 1.0);

        for (int i = 0; i < intervals; i++) {
            colors[i] = Color.argb(alpha,
                    (int) (color1Red + (i * diffRed)),
                    (int) (color1Green + (i * diffGreen)),
                    (int) (color1Blue + (i * diffBlue)));
        }

        return colors;
    }

}
