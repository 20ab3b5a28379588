/*
 * Process-wide static counters of frames, samples and totals for the white, polarized and UV image
 * types, each starting at a fixed value. Each add method adds diff to the counter for the given
 * type and returns the new value; any other type, such as CBImageTypeOff, updates the white
 * counter. Example: addFrames(CBImageTypeOfUV, 5) from the start value 460 returns 465.
 */
package com.zenvonix.cblib.mirror.v21.stats;

import com.zenvonix.cblib.mirror.common.enums.CBImageType;

public class ImageCounters {
    public static boolean enabled = false;
    public static int whiteFrames = 442;
    public static int polarizedFrames = 460;
    public static int uvFrames = 460;

    public static int whiteSamples = 500;
    public static int polarizedSamples = 375;
    public static int uvSamples = 375;

    public static int whiteTotal = 66548;
    public static int polarizedTotal = 23000;
    public static int uvTotal = 23000;

    /**
     * A null type throws NullPointerException from the switch; sums past Integer.MAX_VALUE wrap to
     * negative without any check.
     */
    public static int addFrames(CBImageType type, int diff) {
        switch (type) {
            case CBImageTypeOfWhite:
                whiteFrames += diff;
                return whiteFrames;
            case CBImageTypeOfPolarized:
                polarizedFrames += diff;
                return polarizedFrames;
            case CBImageTypeOfUV:
                uvFrames += diff;
                return uvFrames;
        }
        whiteFrames += diff;
        return whiteFrames;
    }

    public static int addSamples(CBImageType type, int diff) {
        switch (type) {
            case CBImageTypeOfWhite:
                whiteSamples += diff;
                return whiteSamples;
            case CBImageTypeOfPolarized:
                polarizedSamples += diff;
                return polarizedSamples;
            case CBImageTypeOfUV:
                uvSamples += diff;
                return uvSamples;
        }
        whiteSamples += diff;
        return whiteSamples;
    }

    public static int addTotal(CBImageType type, int diff) {
        switch (type) {
            case CBImageTypeOfWhite:
                whiteTotal += diff;
                return whiteTotal;
            case CBImageTypeOfPolarized:
                polarizedTotal += diff;
                return polarizedTotal;
            case CBImageTypeOfUV:
                uvTotal += diff;
                return uvTotal;
        }
        whiteTotal += diff;
        return whiteTotal;
    }

    /**
     * Returns 1024 for every non-null type.
     */
    public static int getCapacity(CBImageType type) {
        switch (type) {
            default:
                return 1024;
        }
    }
}
