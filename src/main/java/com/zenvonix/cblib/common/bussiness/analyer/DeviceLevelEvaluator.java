/*
 * Turns an integer reading into a result level and a 0-100 display score, choosing thresholds by
 * device type and measured face part. For mirror devices the bands depend on the face part. The
 * part falls back to cheek unless part testing is enabled and the mirror is second generation.
 * Other devices use AnalysisLevelMapper for levels and one fixed band for scores. The plain pair,
 * levelForDevice and scoreForDevice, uses one lower threshold. In the graded pair, the score peaks
 * mid-window and falls on both sides, while gradedLevelForDevice rates readings above the window
 * as Good. Each public method reads AppUtil.isPartTestEnabled() itself, so a change to that
 * setting applies on the next call.
 */
package com.zenvonix.cblib.common.bussiness.analyer;

import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.AppUtil;

public class DeviceLevelEvaluator {
    /**
     * Created in the constructor; only the non-mirror branches of the two level methods use it.
     */
    AnalysisLevelMapper analysisEvaluator;
    public DeviceLevelEvaluator() {
        super();
        analysisEvaluator = new AnalysisLevelMapper();
    }

    /**
     * Mirror readings get only Bad or Middle here, never Good. Other devices pass the score as a
     * float to classifyWater, so their levels follow that mapper's rules.
     */
    public AnalysisResultLevel levelForDevice(int score, TestDeviceType deviceType, TestPartType part, MirrorVersionType mirrorVersionType) {
        AnalysisResultLevel level;
        if (deviceType == TestDeviceType.TestDeviceTypeMirror) {
            boolean isPartTestEnabled = AppUtil.isPartTestEnabled();
            // 仅在支持分部位测试的二代镜上使用实际部位，否则按脸颊处理
            if (!isPartTestEnabled || mirrorVersionType != MirrorVersionType.MirrorVersionTypeSecond) {
                part = TestPartType.TestPartTypeCheek;
            }
            // Bad is below 24 for nose, cheeks and forehead, and below 28 for chin and eye; for
            // example, cheek 23 is Bad and 24 is Middle. These bounds equal the low ends of
            // scoreForDevice's bands, so Bad lines up with scores under 60.
            switch (part) {
                case TestPartTypeNose:
                    level = (score < 24)?AnalysisResultLevel.AnalysisResultBadLevel:AnalysisResultLevel.AnalysisResultMiddleLevel;
                    break;
                case TestPartTypeCheek:
                case TestPartTypeCheekLeft:
                case TestPartTypeCheekRight:
                    level = (score < 24)?AnalysisResultLevel.AnalysisResultBadLevel:AnalysisResultLevel.AnalysisResultMiddleLevel;
                    break;
                case TestPartTypeChin:
                    level = (score < 28)?AnalysisResultLevel.AnalysisResultBadLevel:AnalysisResultLevel.AnalysisResultMiddleLevel;
                    break;
                case TestPartTypeForeHead:
                    level = (score < 24)?AnalysisResultLevel.AnalysisResultBadLevel:AnalysisResultLevel.AnalysisResultMiddleLevel;
                    break;
                case TestPartTypeEye:
                    level = (score < 28)?AnalysisResultLevel.AnalysisResultBadLevel:AnalysisResultLevel.AnalysisResultMiddleLevel;
                    break;
                // Parts not listed here are Middle whatever the score.
                default:
                    level = AnalysisResultLevel.AnalysisResultMiddleLevel;
                    break;
            }
        } else {
            level = analysisEvaluator.classifyWater((float)score);
        }
        return level;
    }

    /**
     * Uses the same part fallback as levelForDevice, but non-mirror devices go to classifyOil
     * instead of classifyWater.
     */
    public AnalysisResultLevel gradedLevelForDevice(int score, TestDeviceType deviceType, TestPartType part, MirrorVersionType mirrorVersionType) {
        AnalysisResultLevel level;
        if (deviceType == TestDeviceType.TestDeviceTypeMirror) {
            boolean isPartTestEnabled = AppUtil.isPartTestEnabled();
            if (!isPartTestEnabled || mirrorVersionType != MirrorVersionType.MirrorVersionTypeSecond) {
                part = TestPartType.TestPartTypeCheek;
            }
            // Bad is below 12 for nose, cheeks and forehead, or below 16 for chin and eye; Middle
            // runs up to 22 or 26 inclusive, and anything above is Good. For example, on the nose
            // 11 is Bad, 22 is Middle and 23 is Good. These Middle spans equal the window
            // gradedScoreInRange uses after it lowers the high bound by one.
            switch (part) {
                case TestPartTypeNose:
                    level = (score < 12)?AnalysisResultLevel.AnalysisResultBadLevel:((score < 12 || score > 22)?AnalysisResultLevel.AnalysisResultGoodLevel:AnalysisResultLevel.AnalysisResultMiddleLevel);
                    break;
                case TestPartTypeCheek:
                case TestPartTypeCheekLeft:
                case TestPartTypeCheekRight:
                    level = (score < 12)?AnalysisResultLevel.AnalysisResultBadLevel:((score < 12 || score > 22)?AnalysisResultLevel.AnalysisResultGoodLevel:AnalysisResultLevel.AnalysisResultMiddleLevel);
                    break;
                case TestPartTypeChin:
                    level = (score < 16)?AnalysisResultLevel.AnalysisResultBadLevel:((score < 16 || score > 26)?AnalysisResultLevel.AnalysisResultGoodLevel:AnalysisResultLevel.AnalysisResultMiddleLevel);
                    break;
                case TestPartTypeForeHead:
                    level = (score < 12)?AnalysisResultLevel.AnalysisResultBadLevel:((score < 12 || score > 22)?AnalysisResultLevel.AnalysisResultGoodLevel:AnalysisResultLevel.AnalysisResultMiddleLevel);
                    break;
                case TestPartTypeEye:
                    level = (score < 16)?AnalysisResultLevel.AnalysisResultBadLevel:((score < 16 || score > 26)?AnalysisResultLevel.AnalysisResultGoodLevel:AnalysisResultLevel.AnalysisResultMiddleLevel);
                    break;
                default:
                    level = AnalysisResultLevel.AnalysisResultMiddleLevel;
                    break;
            }
        } else {
            level = analysisEvaluator.classifyOil((float)score);
        }
        return level;
    }

    /**
     * Picks a {low, high} band and lets scoreInRange map the reading to 0-100. Mirrors use the
     * part bands, unlisted parts {30, 50}, and every other device {28, 50}.
     */
    public int scoreForDevice(int score, TestDeviceType deviceType, TestPartType part, MirrorVersionType mirrorVersionType) {
        float[] range = null;
        if (deviceType == TestDeviceType.TestDeviceTypeMirror) {
            boolean isPartTestEnabled = AppUtil.isPartTestEnabled();
            if (!isPartTestEnabled || mirrorVersionType != MirrorVersionType.MirrorVersionTypeSecond) {
                part = TestPartType.TestPartTypeCheek;
            }
            switch (part) {
                case TestPartTypeNose:
                    range = new float[]{24f, 50f};
                    break;
                case TestPartTypeCheek:
                case TestPartTypeCheekLeft:
                case TestPartTypeCheekRight:
                    range = new float[]{24f, 50f};
                    break;
                case TestPartTypeChin:
                    range = new float[]{28f, 50f};
                    break;
                case TestPartTypeForeHead:
                    range = new float[]{24f, 50f};
                    break;
                case TestPartTypeEye:
                    range = new float[]{28f, 50f};
                    break;
                default:
                    range = new float[]{30f, 50f};
                    break;
            }
        } else {
            range = new float[]{28f, 50f};
        }
        return scoreInRange(score, range);
    }

    /**
     * Same selection as scoreForDevice but with the graded bands; {18, 33} serves both unlisted
     * mirror parts and non-mirror devices.
     */
    public int gradedScoreForDevice(int score, TestDeviceType deviceType, TestPartType part, MirrorVersionType mirrorVersionType) {
        float[] range = null;
        if (deviceType == TestDeviceType.TestDeviceTypeMirror) {
            boolean isPartTestEnabled = AppUtil.isPartTestEnabled();
            if (!isPartTestEnabled || mirrorVersionType != MirrorVersionType.MirrorVersionTypeSecond) {
                part = TestPartType.TestPartTypeCheek;
            }
            switch (part) {
                case TestPartTypeNose:
                    range = new float[]{12f, 23f};
                    break;
                case TestPartTypeCheek:
                case TestPartTypeCheekLeft:
                case TestPartTypeCheekRight:
                    range = new float[]{12f, 23f};
                    break;
                case TestPartTypeChin:
                    range = new float[]{16f, 27f};
                    break;
                case TestPartTypeForeHead:
                    range = new float[]{12f, 23f};
                    break;
                case TestPartTypeEye:
                    range = new float[]{16f, 27f};
                    break;
                default:
                    range = new float[]{18f, 33f};
                    break;
            }
        } else {
            range = new float[]{18f, 33f};
        }
        return gradedScoreInRange(score, range);
    }

    /**
     * Piecewise linear: below low it maps 0..low onto 0..60, from low up to high it maps onto
     * 60..100, and at or above high it caps at 100. With {24, 50}, 12 gives 30, 37 gives 60 +
     * 40/26*13 = 80, and 50 or more gives 100. A null or one-element array yields 0, and a
     * negative reading yields a negative score.
     */
    private static int scoreInRange(int score, float[] range) {
        int resultScore = 0;
        if (range != null && range.length >= 2) {
            float rangeLow = range[0];
            float rangeHigh = range[1];
            if (score < rangeLow) {
                resultScore = Math.round((60f / rangeLow) * score);
            } else if (score >= rangeLow && score < rangeHigh) {
                resultScore = Math.round(60f + ((40f / (rangeHigh - rangeLow)) * ((float)score - rangeLow)));
            } else {
                resultScore = 100;
            }
        }
        return resultScore;
    }

    /**
     * Uses range[1] minus one as the window top and the window midpoint as the best value. Scores
     * rise from 60 at low to 100 at the midpoint, drop back to 60 at the top, then fall toward 0
     * at a reading of 100. Below low, the same 0..60 scale as scoreInRange applies. The array is
     * read without a check, so callers must pass two elements.
     */
    private static int gradedScoreInRange(int score, float[] range) {
        float rangeLow = range[0];
        float rangeHigh = range[1] - 1f;
        // With {12, 23}, the top is 22 and the midpoint 17. Then 6 gives 30, 17 gives 100, 20
        // gives 100 - 8*3 = 76, 22 gives 60, and 61 gives 60 - 60/78*39 = 30.
        float rangeHMH = (rangeHigh + rangeLow) / 2f;
        int resultScore;
        if (score < rangeLow) {
            resultScore = Math.round((60f / rangeLow) * score);
        } else if (score >= rangeLow && score <= rangeHMH) {
            resultScore = Math.round(60f + ((40f / ((rangeHigh - rangeLow) / 2f)) * ((float)score - rangeLow)));
        } else if (score >= rangeHMH && score < rangeHigh) {
            resultScore = Math.round(100f - ((40f / ((rangeHigh - rangeLow) / 2f)) * ((float)score - rangeHMH)));
        } else {
            // Distance from the window top to 100, so this last line reaches 0 at a reading of 100
            // and goes negative beyond it.
            float hmhlToHigh = 100f - rangeHigh;
            resultScore = Math.round(60f - ((60f / hmhlToHigh) * ((float)score - rangeHigh)));
        }
        return resultScore;
    }
}
