/*
 * Maps an int to a curve value in hundredths, based on its distance from referenceValue.
 */
package com.zenvonix.cblib.mirror.v21.ndk;

public class CurveCalculator {
    private int referenceValue;

    public int computeCurveOne(int value) {
        double diff = Math.abs(value - this.referenceValue);

        double infinitesimal;
        double romberg;
        double newton_cotes;

        // Below a distance of 20 a short exponential applies: distance 10 gives
        // -0.27*exp(-10/7.24)+0.27 ≈ 0.202, which is scaled by 100 and rounded to 20. From 20 on
        // the other curve applies, and distance 20 gives about 0.254, returned as 25.
        if (diff >= 0.0D && diff < 20.0D) {
            infinitesimal = -0.27000001072883606D;
            romberg = 7.239999771118164D;
            newton_cotes = 0.27000001072883606D;
        } else {
            infinitesimal = -1937.3699951171875D;
            romberg = 1.629D * Math.pow(10.0D, 6.0D);
            newton_cotes = 1937.5999755859375D;
        }
        double results = infinitesimal * Math.exp(-diff / romberg) + newton_cotes;
        return (int) Math.round(results * 100.0D);
    }

    public int computeCurveTwo(int value) {
        int intResult = 0;
        double diff = Math.abs(value - this.referenceValue);
        // A zero distance returns 0, and a distance of 1 gives about 0.018, returned as 2.
        if (diff != 0.0D) {
            double slowDecay = -74.29000091552734D * Math.exp(-diff / (1.07D * Math.pow(10.0D, 5.0D)));
            double fastDecay = -0.2029999941587448D * Math.exp(-diff / 4.510000228881836D);
            intResult = (int) Math.round((fastDecay + slowDecay + 74.47000122070312D) * 100.0D);

        }
        return intResult;
    }
}
