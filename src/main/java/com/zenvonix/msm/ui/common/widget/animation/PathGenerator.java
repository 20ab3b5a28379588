/*
 * Builds a random two-dimensional path as two equal-length lists of doubles, x first and y second,
 * which AnimationController reads by index 0 and 1. Each call draws ten random offsets scaled by
 * the amplitude, and pathType picks the order in which they are visited; every variant starts and
 * ends at 0.0, so a repeated run begins where the last one finished.
 */
package com.zenvonix.msm.ui.common.widget.animation;

import java.util.ArrayList;
import java.util.List;

public class PathGenerator {

    private String tag = PathGenerator.class.getSimpleName();
    private final double pi        = Math.PI;
    boolean enabled = false;
    private int count = 50;
    private int index = 0;
    private int step = 0;
    private float[] values = new float[]{0,0,0,0,0,0,0,0};

    public PathGenerator(){
        super();
    }

    // Random factor in the range [-0.6, 0.6)
    private double randomOffset(){
        return (Math.random() - 0.5)*1.2;
    }

    public List<List<Double>> generatePath(int amplitude, int pathType){
        List<Double> xList = new ArrayList<Double>();
        List<Double> yList = new ArrayList<Double>();
        // amplitude sets the spread: with 50, each offset below falls in [-30, 30).
        float range = amplitude;

        // Even-numbered offsets feed the x path, odd-numbered ones the y path
        double x0 = randomOffset() * range;
        // The offsets are drawn fresh on each call, so two calls with the same arguments give
        // different paths.
        double y1 = randomOffset() * range;
        double x2 = randomOffset() * range;
        double y3 = randomOffset() * range;
        double x4 = randomOffset() * range;
        double y5 = randomOffset() * range;
        double x6 = randomOffset() * range;
        double y7 = randomOffset() * range;
        double x8 = randomOffset() * range;
        double y9 = range * randomOffset();

        // Cases 0 and default give 9 points, case 1 gives 7, and cases 2 to 4 give 8; any pathType
        // outside 0 to 4, negative values included, falls to default.
        switch (pathType){
            case 0:
                // Case 0 revisits x8 and x2 and repeats y3 at consecutive points, so y holds still
                // for one segment while x moves.
                xList.add(0.0);
                xList.add(x4);
                xList.add(x2);
                xList.add(x8);
                xList.add(x0);
                xList.add(x6);
                xList.add(x8);
                xList.add(x2);
                xList.add(0.0);

                yList.add(0.0);
                yList.add(y3);
                yList.add(y3);
                yList.add(y9);
                yList.add(y1);
                yList.add(y7);
                yList.add(y9);
                yList.add(y3);
                yList.add(0.0);

                break;
            case 1:
                // Case 1 visits each offset once, the only case without revisits: x0, x4, x8, x2,
                // x6 paired with y1, y5, y9, y3, y7.
                xList.add(0.0);
                xList.add(x0);
                xList.add(x4);
                xList.add(x8);
                xList.add(x2);
                xList.add(x6);
                xList.add(0.0);

                yList.add(0.0);
                yList.add(y1);
                yList.add(y5);
                yList.add(y9);
                yList.add(y3);
                yList.add(y7);
                yList.add(0.0);

                break;
            case 2:
                // Cases 2 to 4 follow one pattern: five distinct offsets, then a return to the
                // first of them before closing at 0.0.
                xList.add(0.0);
                xList.add(x4);
                xList.add(x8);
                xList.add(x2);
                xList.add(x6);
                xList.add(x0);
                xList.add(x4);
                xList.add(0.0);

                yList.add(0.0);
                yList.add(y5);
                yList.add(y9);
                yList.add(y3);
                yList.add(y7);
                yList.add(y1);
                yList.add(y5);
                yList.add(0.0);

                break;
            case 3:
                xList.add(0.0);
                xList.add(x8);
                xList.add(x2);
                xList.add(x6);
                xList.add(x0);
                xList.add(x4);
                xList.add(x8);
                xList.add(0.0);

                yList.add(0.0);
                yList.add(y9);
                yList.add(y3);
                yList.add(y7);
                yList.add(y1);
                yList.add(y5);
                yList.add(y9);
                yList.add(0.0);

                break;
            case 4:
                xList.add(0.0);
                xList.add(x2);
                xList.add(x6);
                xList.add(x0);
                xList.add(x4);
                xList.add(x8);
                xList.add(x2);
                xList.add(0.0);

                yList.add(0.0);
                yList.add(y3);
                yList.add(y7);
                yList.add(y1);
                yList.add(y5);
                yList.add(y9);
                yList.add(y3);
                yList.add(0.0);

                break;
            default:
                // The default order also returns to its first offset, then steps to x4/y5 once
                // more before closing.
                xList.add(0.0);
                xList.add(x6);
                xList.add(x2);
                xList.add(x4);
                xList.add(x8);
                xList.add(x0);
                xList.add(x6);
                xList.add(x4);
                xList.add(0.0);

                yList.add(0.0);
                yList.add(y7);
                yList.add(y3);
                yList.add(y5);
                yList.add(y9);
                yList.add(y1);
                yList.add(y7);
                yList.add(y5);
                yList.add(0.0);

                break;
        }

        List<List<Double>> pairs = new ArrayList<List<Double>>();
        pairs.add(xList);
        pairs.add(yList);

        // A new pair of lists is built on every call; nothing is kept between calls.
        return pairs;
    }

}
