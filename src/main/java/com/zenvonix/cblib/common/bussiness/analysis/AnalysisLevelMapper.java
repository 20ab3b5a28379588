/*
 * Turns numeric skin-analysis scores into one of three levels, and then into display values:
 * localized description strings, packed ARGB colors, and drawable ids for backgrounds and progress
 * bars. Most score-based methods compare a score against a two-element threshold array. Scores
 * below the first element form the lowest band, scores from the first element up to but not
 * including the second form the middle band, and all other scores form the top band. The
 * level-based methods take an AnalysisResultLevel, usually one produced by a classify method, so
 * callers classify first and then describe, color or pick a drawable. The threshold arrays are
 * public, static and mutable, so every instance reads the same values, and changing one element
 * shifts every method that reads that array.
 */
package com.zenvonix.cblib.common.bussiness.analysis;

import android.graphics.Color;

import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;

/**
 * Holds no instance state. Every result depends only on the arguments and the static fields, so
 * one instance gives the same answers as any other.
 */
public class AnalysisLevelMapper {
    /**
     * These are opaque ARGB ints built with Color.argb, and they are the only three values the
     * colorFor methods ever return.
     */
    public static final int goodColor = Color.argb(0xff, 0x52, 0xe3, 0x03);// #52E303
    public static final int middleColor = Color.argb(0xff, 0xf9, 0xad, 0x03);// #f9ad03
    public static final int badColor = Color.argb(0xff, 0xff, 0x5b, 0x5b);// #ff5b5b

    /**
     * Picks a band with two strict less-than tests. With threshold1=18, threshold2=33 and inverse
     * false, 10 gives bad, 20 gives middle and 40 gives good. When threshold1 equals threshold2,
     * the middle band is empty.
     */
    private AnalysisResultLevel classifyLevel(float value, float threshold1, float threshold2, boolean inverse) {
        AnalysisResultLevel level;

        // A value exactly equal to threshold1 fails this test and falls into the middle band. A
        // NaN fails both comparisons and ends in the last branch, so it yields good, or bad when
        // inverse is set.
        if (value < threshold1) {
            level = AnalysisResultLevel.AnalysisResultBadLevel;
            // Inverse swaps only the two outer bands. A middle result is the same either way.
            if (inverse) {
                level = AnalysisResultLevel.AnalysisResultGoodLevel;
            }
        } else if (value < threshold2) {
            level = AnalysisResultLevel.AnalysisResultMiddleLevel;
        } else {
            level = AnalysisResultLevel.AnalysisResultGoodLevel;
            if (inverse) {
                level = AnalysisResultLevel.AnalysisResultBadLevel;
            }
        }

        return level;
    }

    /**
     * Reads only range[0] and range[1], so longer arrays have their extra elements ignored. An
     * array with fewer than two elements throws ArrayIndexOutOfBoundsException.
     */
    private AnalysisResultLevel classifyWithRange(float value, float[] range, boolean inverse) {
        return classifyLevel(value, range[0], range[1], inverse);
    }

    /**
     * Both thresholds are 80, so residue has no middle band: 79.9 classifies as bad and 80 as
     * good.
     */
    public static float[] residueRange = new float[] { 80f, 80f };
    public static float[] oilRange = new float[] { 18f, 33f };
    /**
     * Used only by classifyBlackHead, which sets inverse. Scores below 33 are good, 33 and above
     * are bad, and the equal thresholds leave no middle band.
     */
    public static float[] blackHeadRange = new float[] { 33f, 33f };
    public static float[] greaseRange = new float[] { 50f, 80f };
    public static float[] poreRange = new float[] { 50f, 80f };
    public static float[] blackChildRange = new float[] { 50f, 80f };
    public static float[] skinColorRange = new float[] { 50.f, 75.f };
    public static float[] pigmentRange = new float[] { 50f, 85f };
    public static float[] sensitivityRange = new float[] { 55f, 69f };
    public static float[] wrinkleRange = new float[] { 50f, 80f };
    public static float[] waterRange = new float[] { 60f, 80f };
    /**
     * Sixteen descending boundaries used only by findScoreIndex. Each adjacent pair bounds one of
     * fifteen bands, unlike the two-element threshold arrays.
     */
    public static float[] scoreLevels = new float[] { 100f, 89f, 87f, 85f, 82f, 78f, 75f, 70f, 64f, 58f, 50f, 42f, 32f, 22f, 10f, 0f };
    public static float[] sunscreenRange = new float[] { 55f, 85f };
    public static float[] compactnessRange = new float[] { 50f, 80f };
    public static float[] silkinessRange = new float[] { 50f, 80f };

    /**
     * Never inverts, so for every metric routed through here a higher score means a better level.
     */
    public AnalysisResultLevel classifyRange(float value, float[] range) {
        return classifyWithRange(value, range, false);
    }

    /**
     * Uses the same array as classifySkinTone and classifyTone, so all three always agree for the
     * same value.
     */
    public AnalysisResultLevel classifySkinColor(float value) {
        return classifyRange(value, skinColorRange);
    }
    
    public AnalysisResultLevel classifySkinTone(float value){
    	return classifyRange(value, skinColorRange);
    }
    
    /**
     * Shares waterRange with classifyMoisture, so both give the same level for a given value.
     */
    public AnalysisResultLevel classifyWater(float value){
    	return classifyRange(value, waterRange);
    }

    public AnalysisResultLevel classifyOil(float value) {
        return classifyRange(value, oilRange);
    }

    /**
     * The only caller that sets inverse. For example, 20 is good and 40 is bad, the reverse of
     * classifyRange with the same numbers.
     */
    public AnalysisResultLevel classifyBlackHead(float value) {
        return classifyWithRange(value, blackHeadRange, true);
    }

    public AnalysisResultLevel classifyGrease(float value) {
        return classifyRange(value, greaseRange);
    }

    public AnalysisResultLevel classifyResidue(float value) {
        return classifyRange(value, residueRange);
    }

    public AnalysisResultLevel classifyBlackChild(float value) {
        return classifyRange(value, blackChildRange);
    }

    public AnalysisResultLevel classifyPore(float value) {
        return classifyRange(value, poreRange);
    }

    public AnalysisResultLevel classifySensitivity(float value) {
        // Also read by classifyTightness, so changing sensitivityRange moves both metrics.
        return classifyRange(value, sensitivityRange);
    }

    public AnalysisResultLevel classifyPigment(float value) {
        // pigmentRange is also read by classifyDullness, classifyRedness and classifyAcne, so
        // editing it moves the bands of all four metrics together.
        return classifyRange(value, pigmentRange);
    }
    
    public AnalysisResultLevel classifyDullness(float value) {
        return classifyRange(value, pigmentRange);
    }

    public AnalysisResultLevel classifyRedness(float value) {
        return classifyRange(value, pigmentRange);
    }

    public AnalysisResultLevel classifyWrinkle(float value) {
        return classifyRange(value, wrinkleRange);
    }

    public AnalysisResultLevel classifyAcne(float value) {
        return classifyRange(value, pigmentRange);
    }
    //紧致度：跨度与敏感度一致
    public AnalysisResultLevel classifyTightness(float value) {
        return classifyRange(value, sensitivityRange);
    }
    //毛孔深度：跨度与 blackChildRange 一致
    public AnalysisResultLevel classifyPoreDepth(float value) {
        return classifyRange(value, blackChildRange);
    }
    //水份：跨度与水润度一致
    public AnalysisResultLevel classifyMoisture(float value) {
        return classifyRange(value, waterRange);
    }
    //色调：跨度与肤色一致
    public AnalysisResultLevel classifyTone(float value) {
        return classifyRange(value, skinColorRange);
    }
    
    public AnalysisResultLevel classifySunscreen(float value) {
        return classifyRange(value, sunscreenRange);
    }
    
    public AnalysisResultLevel classifyCompactness(float value) {
        return classifyRange(value, compactnessRange);
    }
    
    public AnalysisResultLevel classifySilkiness(float value) {
        return classifyRange(value, silkinessRange);
    }
    /**
     * Re-runs the threshold tests instead of calling classifySkinColor, but with the same
     * boundaries. For example, 49 gives the low text, 60 the normal text and 75 the high text.
     */
    public String describeSkinColor(float score) {
        float t1 = skinColorRange[0], t2 = skinColorRange[1];

        String description = "";
        if (score < t1) {
            description = loadString(R.string.analysis_skin_color_low);
        } else if (score < t2) {
            description = loadString(R.string.analysis_skin_color_normal);
        } else {
            description = loadString(R.string.analysis_skin_color_high);
        }

        return description;
    }

    /**
     * Bad maps to the low text and middle to the normal text. Any other value, including good or
     * null, falls through to the high text.
     */
    public String describeWater(AnalysisResultLevel level) {
        String description = level == AnalysisResultLevel.AnalysisResultBadLevel ? loadString(R.string.analysis_water_low)
                : (level == AnalysisResultLevel.AnalysisResultMiddleLevel ? loadString(R.string.analysis_water_normal) : loadString(R.string.analysis_water_high));
        return description;
    }

    /**
     * Chooses the text from the level alone, following the same bad, middle, otherwise pattern as
     * describeWater.
     */
    public String describeOil(AnalysisResultLevel level) {
        float t1 = oilRange[0], t2 = oilRange[1];

        String description = level == AnalysisResultLevel.AnalysisResultBadLevel ? loadString(R.string.analysis_oil_low)
                : (level == AnalysisResultLevel.AnalysisResultMiddleLevel ? loadString(R.string.analysis_oil_normal) : loadString(R.string.analysis_oil_high));

        return description;
    }

    public String describeGrease(AnalysisResultLevel level) {
        String description = "";

        // A switch on an enum throws NullPointerException for a null level. Good maps to the
        // grease-high text and bad to the grease-low text.
        switch (level) {
            case AnalysisResultGoodLevel:
                description = loadString(R.string.analysis_grease_high);
                break;
            case AnalysisResultMiddleLevel:
                description = loadString(R.string.analysis_grease_normal);
                break;

            case AnalysisResultBadLevel:
                description = loadString(R.string.analysis_grease_low);
                break;

            default:
                break;
        }
        ;

        return description;
    }

    public String describeCommonOil(AnalysisResultLevel level) {
        // Same three-way pattern, but using the common_oil strings instead of the analysis_oil
        // strings that describeOil uses.
        String description = level == AnalysisResultLevel.AnalysisResultBadLevel ? loadString(R.string.common_oil_low2)
                : (level == AnalysisResultLevel.AnalysisResultMiddleLevel ? loadString(R.string.common_oil_normal2) : loadString(R.string.common_oil_high2));
        return description;
    }

    /**
     * Because both residue thresholds are 80, the middle branch is never taken. Scores below 80
     * get the low text and the rest get the high text.
     */
    public String describeResidue(float score) {
        float t1 = residueRange[0], t2 = residueRange[1];

        String description = "";

        if (score < t1) {
            description = loadString(R.string.analysis_residue_low);
        } else if (score < t2) {
            description = loadString(R.string.analysis_residue_normal);
        } else {
            description = loadString(R.string.analysis_residue_high);
        }

        return description;
    }

    public String describeBlackHead(AnalysisResultLevel level) {

        // When fed from classifyBlackHead, a score of 40 becomes bad and therefore selects the
        // black_head_low text, so the text follows the inverted level, not the raw score.
        String description = level == AnalysisResultLevel.AnalysisResultBadLevel ? loadString(R.string.analysis_black_head_low)
                : (level == AnalysisResultLevel.AnalysisResultMiddleLevel ? loadString(R.string.analysis_black_head_normal) : loadString(R.string.analysis_black_head_high));

        return description;
    }

    public String describeBlackChild(float score) {
        float t1 = blackChildRange[0], t2 = blackChildRange[1];
        String description = "";
        if (score < t1) {
            description = loadString(R.string.common_black_child_low);
        } else if (score >= t1 && score < t2) {
            description = loadString(R.string.common_black_child_normal);
        } else {
            description = loadString(R.string.common_black_child_high);
        }

        return description;
    }

    public String describePore(float score) {
        float t1 = poreRange[0], t2 = poreRange[1];
        String description = "";
        if (score < t1) {
            description = loadString(R.string.common_pore_low);
        } else if (score >= t1 && score < t2) {
            description = loadString(R.string.common_pore_normal);
        } else {
            description = loadString(R.string.common_pore_high);
        }

        return description;
    }

    public String describeSensitivity(float score) {
        float t1 = sensitivityRange[0], t2 = sensitivityRange[1];
        String description = "";
        if (score < t1) {
            description = loadString(R.string.analysis_sensitive_low);
        } else if (score >= t1 && score < t2) {
            description = loadString(R.string.analysis_sensitive_normal);
        } else {
            description = loadString(R.string.analysis_sensitive_high);
        }

        return description;
    }

    public String describePigment(float score) {
        float t1 = pigmentRange[0], t2 = pigmentRange[1];
        String description = "";
        if (score < t1) {
            description = loadString(R.string.analysis_pigment_low);
        } else if (score >= t1 && score < t2) {
            description = loadString(R.string.analysis_pigment_normal);
        } else {
            description = loadString(R.string.analysis_pigment_high);
        }

        return description;
    }
    public String describeClean(AnalysisResultLevel level) {
        String description = "";
        // A null or good level reaches the final else and gets the high text.
        if (level == AnalysisResultLevel.AnalysisResultBadLevel) {
            description = loadString(R.string.common_clean_low);
        } else if (level == AnalysisResultLevel.AnalysisResultMiddleLevel) {
            description = loadString(R.string.common_clean_normal);
        } else {
            description = loadString(R.string.common_clean_high);
        }

        return description;
    }

    // 面部保湿度
    public String describeMoisture(AnalysisResultLevel levelWater, AnalysisResultLevel levelOil) {
        String description = "";
        // When water is bad, the oil level picks one of the first three texts. For example, water
        // bad with oil middle gives moist_2.
        if ((levelWater == AnalysisResultLevel.AnalysisResultBadLevel) && (levelOil == AnalysisResultLevel.AnalysisResultBadLevel)) {
            description = loadString(R.string.analysis_moist_1);
        } else if ((levelWater == AnalysisResultLevel.AnalysisResultBadLevel) && (levelOil == AnalysisResultLevel.AnalysisResultMiddleLevel)) {
            description = loadString(R.string.analysis_moist_2);
        } else if ((levelWater == AnalysisResultLevel.AnalysisResultBadLevel) && (levelOil == AnalysisResultLevel.AnalysisResultGoodLevel)) {
            description = loadString(R.string.analysis_moist_3);
        } else if ((levelOil == AnalysisResultLevel.AnalysisResultBadLevel)) {
            description = loadString(R.string.analysis_moist_4);
        } else if ((levelOil == AnalysisResultLevel.AnalysisResultMiddleLevel)) {
            description = loadString(R.string.analysis_moist_5);
        } else if ((levelOil == AnalysisResultLevel.AnalysisResultGoodLevel)) {
            description = loadString(R.string.analysis_moist_6);
        }

        return description;
    }

    /**
     * Starts from goodColor, so any score at or above the second threshold keeps it. For example,
     * 80 is good, 60 is middle and 40 is bad.
     */
    public int colorForSkinColor(float score) {
        float t1 = skinColorRange[0], t2 = skinColorRange[1];
        int color = goodColor;
        if (score < t1) {
            color = badColor;
        } else if (score >= t1 && score < t2) {
            color = middleColor;
        }

        return color;
    }

    /**
     * Only bad turns the color red. Middle, good and null all keep goodColor.
     */
    public int colorForBadLevel(AnalysisResultLevel level) {
        int color = goodColor;
        if (level == AnalysisResultLevel.AnalysisResultBadLevel) {
            color = badColor;
        }

        return color;
    }

    public int colorForMiddleLevel(AnalysisResultLevel level) {
        int color = badColor;
        // The first test is implied by the second, so only middle yields goodColor. Good, bad and
        // null all get badColor.
        if (level != AnalysisResultLevel.AnalysisResultBadLevel && level == AnalysisResultLevel.AnalysisResultMiddleLevel) {
            color = goodColor;
        }

        return color;
    }

    public int colorForGradeLevel(AnalysisResultLevel level) {
        int color = badColor;
        // Switching on a null level throws NullPointerException, not the default badColor.
        switch (level) {
            case AnalysisResultGoodLevel:
                color = goodColor;
                break;
            case AnalysisResultMiddleLevel:
                color = middleColor;
                break;

            default:
                color = badColor;
                break;
        }

        return color;
    }

    public int colorForGoodLevel(AnalysisResultLevel level) {
        int color = goodColor;
        // Only a good level, or a null level, keeps goodColor. Bad and middle both give badColor.
        if (level == AnalysisResultLevel.AnalysisResultBadLevel || level == AnalysisResultLevel.AnalysisResultMiddleLevel) {
            color = badColor;
        }

        return color;
    }

    public int colorForResidue(float score) {
        float t1 = residueRange[0], t2 = residueRange[1];
        int color = goodColor;
        // Both lower branches assign badColor, so any score below 80 is red and the rest are
        // green. There is no middle color.
        if (score < t1) {
            color = badColor;
        } else if (score < t2) {
            color = badColor;
        }

        return color;
    }

    public int colorForPore(float score) {
        float t1 = poreRange[0], t2 = poreRange[1];
        int color = goodColor;
        // For example, 65 falls between 50 and 80 and gets middleColor, while 80 gets goodColor.
        if (score < t1) {
            color = badColor;
        } else if (score < t2) {
            color = middleColor;
        }

        return color;
    }

    public int colorForBlackChild(float score) {
        float t1 = blackChildRange[0], t2 = blackChildRange[1];
        int color = goodColor;
        if (score < t1) {
            color = badColor;
        } else if (score < t2) {
            color = middleColor;
        }

        return color;
    }

    public int colorForSensitivity(float score) {
        float t1 = sensitivityRange[0], t2 = sensitivityRange[1];
        int color = goodColor;
        if (score < t1) {
            color = badColor;
        } else if (score < t2) {
            color = middleColor;
        }

        return color;
    }

    public int colorForPigment(float score) {
        float t1 = pigmentRange[0], t2 = pigmentRange[1];
        int color = goodColor;
        if (score < t1) {
            color = badColor;
        } else if (score < t2) {
            color = middleColor;
        }

        return color;
    }

    /**
     * The int score is widened to float for the comparisons. A low score picks analysis_high_bg
     * and a score of 75 or more picks analysis_low_bg, so the drawable names run opposite to the
     * score. For example, 40 gives analysis_high_bg.
     */
    public int backgroundForSkinColor(int score) {
        float t1 = skinColorRange[0], t2 = skinColorRange[1];
        int bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
        if (score < t1) {
            bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        } else if (score >= t1 && score < t2) {
            bg = com.zenvonix.cblib.R.drawable.analysis_middle_bg;
        }

        return bg;
    }

    /**
     * Same inverted naming with waterRange: 50 gives analysis_high_bg, 70 analysis_middle_bg and
     * 85 analysis_low_bg.
     */
    public int backgroundForWater(int score) {
        float t1 = waterRange[0], t2 = waterRange[1];
        int bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
        if (score < t1) {
            bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        } else if (score >= t1 && score < t2) {
            bg = com.zenvonix.cblib.R.drawable.analysis_middle_bg;
        }

        return bg;
    }

    public int backgroundForLevel(AnalysisResultLevel level) {
        int bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        // Good maps to analysis_low_bg, matching the score-based background methods. A null level
        // throws NullPointerException from the switch.
        switch (level) {
            case AnalysisResultGoodLevel:
                bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
                break;
            case AnalysisResultMiddleLevel:
                bg = com.zenvonix.cblib.R.drawable.analysis_middle_bg;
                break;
            default:
                bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
                break;
        }
        ;

        return bg;
    }

    public int backgroundForLevelPair(AnalysisResultLevel level1, AnalysisResultLevel level2) {
        int bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        // Returns analysis_low_bg only when level1 is anything but good and level2 is good. Every
        // other combination, including both good, gives analysis_high_bg.
        if (level1 != AnalysisResultLevel.AnalysisResultGoodLevel && level2 == AnalysisResultLevel.AnalysisResultGoodLevel) {
            bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
        }

        return bg;
    }

    public int backgroundForSensitivity(int score) {
        float t1 = sensitivityRange[0], t2 = sensitivityRange[1];
        int bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
        // With sensitivity thresholds 55 and 69, a score of 60 picks the middle background and 69
        // picks analysis_low_bg.
        if (score < t1) {
            bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        } else if (score >= t1 && score < t2) {
            bg = com.zenvonix.cblib.R.drawable.analysis_middle_bg;
        }

        return bg;
    }

    public int progressForSkinColor(float score) {
        float t1 = skinColorRange[0], t2 = skinColorRange[1];
        // rank1 is the default for the top band. For example, 80 gives rank1, 60 rank2 and 40
        // rank3.
        int progress = R.drawable.progress_rank1_bg;
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }

        return progress;
    }

    public int progressForBadLevel(AnalysisResultLevel level) {
        int progress = R.drawable.progress_rank1_bg;
        // Only bad selects rank3. Middle, good and null all keep rank1.
        if (level == AnalysisResultLevel.AnalysisResultBadLevel) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (level == AnalysisResultLevel.AnalysisResultMiddleLevel) {

        }

        return progress;
    }

    public int progressForMiddleLevel(AnalysisResultLevel level) {
        int progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        // Only middle selects rank1. Good, bad and null keep rank3.
        if (level != AnalysisResultLevel.AnalysisResultBadLevel && level == AnalysisResultLevel.AnalysisResultMiddleLevel) {
            progress = R.drawable.progress_rank1_bg;
        }

        return progress;
    }

    public int progressForGoodLevel(AnalysisResultLevel level) {
        int progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        // Bad and middle both select rank1. Good, and a null level, keep rank3.
        if (level == AnalysisResultLevel.AnalysisResultBadLevel || level == AnalysisResultLevel.AnalysisResultMiddleLevel) {
            progress = R.drawable.progress_rank1_bg;
        }

        return progress;
    }

    public int progressForGradeLevel(AnalysisResultLevel level) {
        int progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        // Good maps to rank1, middle to rank2, and bad to rank3. A null level throws
        // NullPointerException from the switch.
        switch (level) {
            case AnalysisResultGoodLevel:
                progress = R.drawable.progress_rank1_bg;
                break;
            case AnalysisResultMiddleLevel:
                progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
                break;

            default:
                progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
                break;
        }

        return progress;
    }

    public int progressForResidue(float score) {
        float t1 = residueRange[0], t2 = residueRange[1];
        int progress = R.drawable.progress_rank1_bg;
        // Both lower branches choose rank3, so scores below 80 get rank3 and the rest get rank1.
        // There is no rank2 result.
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        }

        return progress;
    }

    public int progressForBlackChild(float score) {
        float t1 = blackChildRange[0], t2 = blackChildRange[1];
        int progress = R.drawable.progress_rank1_bg;
        // For example, 50 gives rank2 because equality with t1 fails the first test, and 80 gives
        // rank1.
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }

        return progress;
    }

    public int progressForPore(float score) {
        float t1 = poreRange[0], t2 = poreRange[1];
        int progress = R.drawable.progress_rank1_bg;
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }

        return progress;
    }

    public int progressForSensitivity(float score) {
        float t1 = sensitivityRange[0], t2 = sensitivityRange[1];
        int progress = R.drawable.progress_rank1_bg;
        // For example, 68 gives rank2 and 69 gives rank1.
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }

        return progress;
    }

    public int progressForPigment(float score) {
        float t1 = pigmentRange[0], t2 = pigmentRange[1];
        int progress = R.drawable.progress_rank1_bg;
        // Uses the 50 and 85 pigment thresholds, so 84 gives rank2 and 85 gives rank1.
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }

        return progress;
    }

    /**
     * Returns the index i of the band (scoreLevels[i+1], scoreLevels[i]] containing the score. A
     * result of -1 means no band matched, which happens for scores above 100 or below 0.
     */
    public int findScoreIndex(int score) {
        int index = -1;
        // Zero needs its own case because the last band excludes its lower bound of 0. It is given
        // index 14, the same band as scores 1 to 10.
        if (score != 0) {
            for (int i = 0; i < scoreLevels.length - 1; i++) {
                float value = scoreLevels[i];
                float nextValue = scoreLevels[i + 1];
                // The upper bound is inclusive and the lower exclusive. For example, 100 gives 0,
                // 89 gives 1 because 89 > 89 fails at i=0, and 88 also gives 1.
                if (score <= value && score > nextValue) {
                    index = i;

                    break;
                }
            }

        } else {
            // With sixteen entries this is 14, the last valid band index.
            index = scoreLevels.length - 2;

        }

        return index;
    }

    /**
     * Ignores the score and always returns analysis_low_bg.
     */
    public int backgroundDefault(int score) {
        int bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;

        return bg;
    }

    public String describeSkinColorIndex(int score) {
        String description = "";
        // Only 0 to 4 select a text. Any other value, including the -1 that findScoreIndex can
        // return, leaves the empty string.
        switch (score) {
            case 0:
                description = loadString(R.string.analysis_skin_color_1);
                break;
            case 1:
                description = loadString(R.string.analysis_skin_color_2);
                break;
            case 2:
                description = loadString(R.string.analysis_skin_color_3);
                break;
            case 3:
                description = loadString(R.string.analysis_skin_color_4);
                break;
            case 4:
                description = loadString(R.string.analysis_skin_color_5);
                break;

            default:
                break;
        }

        return description;
    }
    
    public AnalysisResultLevel classifySunscreenLevel(int value) {
        // The int value is widened to float, so this classifies exactly as classifySunscreen would
        // for the same number.
        return classifyRange(value, sunscreenRange);
    }
    
    public int colorForSunscreen(int score) {
        float t1 = sunscreenRange[0], t2 = sunscreenRange[1];
        int color = goodColor;
        // With thresholds 55 and 85, a score of 70 gives middleColor and 85 gives goodColor.
        if (score < t1) {
            color = badColor;
        } else if (score >= t1 && score < t2) {
            color = middleColor;
        }
        
        return color;
    }
    
    public String describeSunscreen(int score) {
        float t1 = sunscreenRange[0], t2 = sunscreenRange[1];
        String description = "";
        // Same band boundaries as classifySunscreenLevel. A score of 54 gives the first text and
        // 55 the second.
        if (score < t1) {
            description = loadString(R.string.analysis_sunscreen_1);
        } else if (score >= t1 && score < t2) {
            description = loadString(R.string.analysis_sunscreen_2);
        } else {
            description = loadString(R.string.analysis_sunscreen_3);
        }
        
        return description;
    }
    
    public int progressForSunscreen(float score) {
        float t1 = sunscreenRange[0], t2 = sunscreenRange[1];
        int progress = R.drawable.progress_rank1_bg;
        // The float overload takes fractional scores, so 84.9 still gives rank2.
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }
        
        return progress;
    }
    
    public int backgroundForSunscreen(int score) {
        float t1 = sunscreenRange[0], t2 = sunscreenRange[1];
        int bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
        // Low sunscreen scores pick analysis_high_bg, following the same inverted naming as the
        // other background methods.
        if (score < t1) {
            bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        } else if (score >= t1 && score < t2) {
            bg = com.zenvonix.cblib.R.drawable.analysis_middle_bg;
        }
        
        return bg;
    }
    
    public AnalysisResultLevel classifyCompactnessLevel(int value) {
        // compactnessRange and silkinessRange hold the same numbers but are separate arrays, so
        // editing one leaves the other unchanged.
        return classifyRange(value, compactnessRange);
    }
    
    public int colorForCompactness(int score) {
        float t1 = compactnessRange[0], t2 = compactnessRange[1];
        int color = goodColor;
        // For example, 49 gives badColor, 50 gives middleColor and 80 gives goodColor.
        if (score < t1) {
            color = badColor;
        } else if (score >= t1 && score < t2) {
            color = middleColor;
        }
        
        return color;
    }
    
    public String describeCompactness(int score) {
        float t1 = compactnessRange[0], t2 = compactnessRange[1];
        String description = "";
        // The three compactness texts follow the same low, middle and high bands as
        // colorForCompactness.
        if (score < t1) {
            description = loadString(R.string.analysis_compactness_1);
        } else if (score >= t1 && score < t2) {
            description = loadString(R.string.analysis_compactness_2);
        } else {
            description = loadString(R.string.analysis_compactness_3);
        }
        
        return description;
    }
    
    public int progressForCompactness(float score) {
        float t1 = compactnessRange[0], t2 = compactnessRange[1];
        int progress = R.drawable.progress_rank1_bg;
        // Fractional scores are accepted, so 79.5 gives rank2.
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }
        
        return progress;
    }
    
    public int backgroundForCompactness(int score) {
        float t1 = compactnessRange[0], t2 = compactnessRange[1];
        int bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
        // A score of 30 picks analysis_high_bg and 90 picks analysis_low_bg.
        if (score < t1) {
            bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        } else if (score >= t1 && score < t2) {
            bg = com.zenvonix.cblib.R.drawable.analysis_middle_bg;
        }
        
        return bg;
    }
    
    public AnalysisResultLevel classifySilkinessLevel(int value) {
        // Same widening as the other int classify methods: 50 gives middle and 80 gives good.
        return classifyRange(value, silkinessRange);
    }
    
    public int colorForSilkiness(int score) {
        float t1 = silkinessRange[0], t2 = silkinessRange[1];
        int color = goodColor;
        // Uses silkinessRange, so it can diverge from the compactness colors if only one array is
        // changed.
        if (score < t1) {
            color = badColor;
        } else if (score >= t1 && score < t2) {
            color = middleColor;
        }
        
        return color;
    }
    
    public String describeSilkiness(int score) {
        float t1 = silkinessRange[0], t2 = silkinessRange[1];
        String description = "";
        // A score of 65 selects the second silky text.
        if (score < t1) {
            description = loadString(R.string.analysis_silky_1);
        } else if (score >= t1 && score < t2) {
            description = loadString(R.string.analysis_silky_2);
        } else {
            description = loadString(R.string.analysis_silky_3);
        }
        
        return description;
    }
    
    public int progressForSilkiness(float score) {
        float t1 = silkinessRange[0], t2 = silkinessRange[1];
        int progress = R.drawable.progress_rank1_bg;
        // For example, 40.5 gives rank3.
        if (score < t1) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= t1 && score < t2) {
            progress = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        }
        
        return progress;
    }
    
    public int backgroundForSilkiness(int score) {
        float t1 = silkinessRange[0], t2 = silkinessRange[1];
        int bg = com.zenvonix.cblib.R.drawable.analysis_low_bg;
        // At exactly 80, both tests fail and the default analysis_low_bg is kept.
        if (score < t1) {
            bg = com.zenvonix.cblib.R.drawable.analysis_high_bg;
        } else if (score >= t1 && score < t2) {
            bg = com.zenvonix.cblib.R.drawable.analysis_middle_bg;
        }
        
        return bg;
    }

    /**
     * Every description in this class gets its text through this method, which passes the id
     * straight to AppUtils2.getString.
     */
    private String loadString(int resId)
    {
        return AppUtils2.getString(resId);
    }
}
