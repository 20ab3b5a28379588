/*
 * Picks a badge drawable for a 0-100 score through a lazily created shared instance, and exposes
 * ScoreEvaluator's water and oil bounds as percentages.
 */
package com.zenvonix.cblib.common.bussiness.analyer;

import com.zenvonix.cblib.R;

public class ScoreBadgeHelper {
    /**
     * These are the range fractions times 100, roughly 35 to 55 for water and 18 to 33 for oil.
     * They are computed once at class load, so later writes to ScoreEvaluator's public arrays do
     * not reach them.
     */
    public static final float waterLowPercent = ScoreEvaluator.waterRange[0]*100f;
    public static final float waterHighPercent = ScoreEvaluator.waterRange[1]*100f;
    public static final float oilLowPercent = ScoreEvaluator.oilRange[0]*100f;
    public static final float oilHighPercent = ScoreEvaluator.oilRange[1]*100f;
    private static ScoreBadgeHelper instance = null;
    private SkinEvaluationTexts drawableCache;

    private ScoreBadgeHelper() {
        drawableCache = new SkinEvaluationTexts();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ScoreBadgeHelper getInstance() {
        if (instance == null) {
            instance = new ScoreBadgeHelper();
        }
        return instance;
    }

    /**
     * 90 to 100 gives main_s, 80 to under 90 main_a, 60 to under 80 main_b, and above 0 to under
     * 60 main_c. Zero, negatives, values above 100 and NaN get main_0.
     */
    public int badgeDrawable(float percent) {
        int drawableRes = 0;
        float sEns = percent;
        if (sEns <= 100f && sEns >= 90f) {
            drawableRes = R.drawable.main_s;
        } else if (sEns < 90f && sEns >= 80f) {
            drawableRes = R.drawable.main_a;
        } else if (sEns < 80f && sEns >= 60f) {
            drawableRes = R.drawable.main_b;
        } else if (sEns < 60f && sEns > 0f) {
            drawableRes = R.drawable.main_c;
        } else {
            drawableRes = R.drawable.main_0;
        }
        return drawableRes;
    }

}
