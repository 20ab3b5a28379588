/*
 * getFitFrequency returns the fitFrequency field, which starts at 21000. setFitFrequency writes
 * the given value to the cos_power_fit_frequency preference and logs it.
 */
package com.zenvonix.cblib.common.utils;

import android.util.Log;

public class FitFrequencyUtils {

    private static int fitFrequency = 21000;

    public static int getFitFrequency() {
        return fitFrequency;
    }

    public static void setFitFrequency(int fitFrequency) {
        PreferenceUtils.putInt("cos_power_fit_frequency", fitFrequency);
        Log.i("fitfreq", "" + fitFrequency);
    }
}
