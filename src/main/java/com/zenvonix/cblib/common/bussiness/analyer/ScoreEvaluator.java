/*
 * Rates skin measurements against {low, high} fraction pairs and turns each rating into a level, a
 * localized text, a color or a progress background. Every method multiplies the pair by 10 and
 * compares the input on that 0-10 scale: below low, from low up to but not including high, or high
 * and above. Although the parameter is called percent, a value of 40 falls in the top band of
 * every pair, and NaN also lands there because it fails each comparison. The pairs are public,
 * static and not final, so changing one shifts all of that feature's methods together. Most
 * features map low, normal and high to bad, middle and good, but water, oil and skin tone differ,
 * as noted on their methods.
 */
package com.zenvonix.cblib.common.bussiness.analyer;

import android.graphics.Color;

import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;

/**
 * 分析评分规则
 */
public class ScoreEvaluator {
    //颜色
    public static final int colorGood = Color.argb(255, 82, 227, 3);
    /**
     * Returned only for the in-band case of three-band color methods; waterColor and oilColor
     * never return it.
     */
    public static final int colorMiddle = Color.argb(255, 249, 173, 3);
    /**
     * Marks the low band in most color methods, both out-of-band ends in oilColor, and the top
     * inverted band in skinToneColor.
     */
    public static final int colorBad = Color.argb(255, 255, 91, 91);
    //皮肤色调范围
    public static float[] skinColorRange = {0.5f, 0.7f};
    //皮肤光滑度范围
    public static float[] smoothRange = {0.4f, 0.7f};
    //毛孔阻塞范围
    public static float[] poreBlockRange = {0.3f, 0.5f};
    //痘痘范围
    public static float[] acneRange = {0.5f, 0.7f};
    //毛孔范围
    public static float[] poreSizeRange = {0.13f, 0.3f};
    //斑点范围
    public static float[] spotRange = {0.3f, 0.7f};
    //黑眼圈范围
    public static float[] blackEyeRange = {0.3f, 0.6f};
    //细纹范围
    public static float[] wrinkleRange = {0.3f, 0.7f};
    //肌肤水分范围
    public static float[] waterRange = {0.35f, 0.55f};
    //肌肤油分范围
    public static float[] oilRange = {0.18f, 0.33f};

    private String tag = "AnalysisScore";
    private float baseScore = 0f;
    private float scale = 10f;

    /**
     * Low is inclusive and high exclusive: below rangeLow is Bad, below rangeHigh Middle,
     * otherwise Good. posAsc swaps Bad and Good at the two ends and leaves Middle alone.
     */
    private AnalysisResultLevel levelOfRange(float score, float rangeLow, float rangeHigh, boolean posAsc) {
        AnalysisResultLevel level;
        if(score < rangeLow) {
            level = AnalysisResultLevel.AnalysisResultBadLevel;
            if (posAsc) {
                level = AnalysisResultLevel.AnalysisResultGoodLevel;
            }
        } else if (score < rangeHigh) {
            level = AnalysisResultLevel.AnalysisResultMiddleLevel;
        } else {
            level = AnalysisResultLevel.AnalysisResultGoodLevel;
            if (posAsc) {
                level = AnalysisResultLevel.AnalysisResultBadLevel;
            }
        }
        return level;
    }

    private AnalysisResultLevel levelOfRangeArray(float score, float[] range, boolean posAsc) {
        // Scales the fraction pair to the input's 0-10 scale; for example, waterRange becomes
        // about 3.5 and 5.5, so water 3 is Bad, 4 Middle and 6 Good.
        float rangeLow = range[0] * 10f;
        float rangeHigh = range[1] * 10f;
        return levelOfRange(score, rangeLow, rangeHigh, posAsc);
    }

    /**
     * Every public level method routes through here, so posAsc is always false and the top band
     * always rates Good.
     */
    private AnalysisResultLevel levelOfRangeDefault(float score, float[] range) {
        return levelOfRangeArray(score, range, false);
    }

    /**
     * Only water, skin color, spot, smooth, wrinkle and black eye have level methods; oil, acne,
     * pore block and pore size get text, color and background only.
     */
    public AnalysisResultLevel waterLevel(float percent) {
        return levelOfRangeDefault(percent, waterRange);
    }

    /**
     * skinColorRange scales to about 5 to 7, so 4 is Bad, 6 Middle and 8 Good.
     */
    public AnalysisResultLevel skinColorLevel(float percent) {
        return levelOfRangeDefault(percent, skinColorRange);
    }

    /**
     * spotRange scales to about 3 to 7, so 2 is Bad, 5 Middle and 8 Good.
     */
    public AnalysisResultLevel spotLevel(float percent) {
        return levelOfRangeDefault(percent, spotRange);
    }

    /**
     * smoothRange scales to about 4 to 7, so 3 is Bad, 5 Middle and 8 Good.
     */
    public AnalysisResultLevel smoothLevel(float percent) {
        return levelOfRangeDefault(percent, smoothRange);
    }

    /**
     * wrinkleRange scales to about 3 to 7, the same bands as spot.
     */
    public AnalysisResultLevel wrinkleLevel(float percent) {
        return levelOfRangeDefault(percent, wrinkleRange);
    }

    /**
     * blackEyeRange scales to about 3 to 6, so 5 is Middle and 6.5 Good.
     */
    public AnalysisResultLevel blackEyeLevel(float percent) {
        return levelOfRangeDefault(percent, blackEyeRange);
    }

    /**
     * Uses the same bands as waterLevel: 3 gives the low text, 4 the normal text and 6 the high
     * text.
     */
    public String waterText(float percent) {
        String retStr;
        float score = percent;
        float low = waterRange[0] * 10f;
        float high = waterRange[1] * 10f;
        if (score < low) {//low
            retStr = toText(R.string.analysis_water_low);
        } else if (score < high){
            retStr = toText(R.string.analysis_water_normal);
        } else {//high
            retStr = toText(R.string.analysis_water_high);
        }
        return retStr;
    }

    /**
     * oilRange scales to about 1.8 and 3.3, so 1.5 reads low, 2.5 normal and 4 high.
     */
    public String oilText(float percent) {
        String retStr;
        float score = percent;
        float low = oilRange[0] * 10f;
        float high = oilRange[1] * 10f;
        if (score < low) {//low
            retStr = toText(R.string.analysis_oil_low);
        } else if (score < high){
            retStr = toText(R.string.analysis_oil_normal);
        } else {//high
            retStr = toText(R.string.analysis_oil_high);
        }
        return retStr;
    }

    /**
     * Compares the raw value, while skinToneColor compares 10 minus it; a value of 8 gets the high
     * text here and the good color there.
     */
    public String skinColorText(float percent) {
        String retStr;
        float score = percent;
        float low = skinColorRange[0] * 10f;
        float high = skinColorRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_skin_color_low);
        } else if (score < high){
            retStr = toText(R.string.analysis_skin_color_normal);
        } else {
            retStr = toText(R.string.analysis_skin_color_high);
        }
        return retStr;
    }

    /**
     * Same bands as spotLevel, so low, normal and high text line up with Bad, Middle and Good.
     */
    public String spotText(float percent) {
        String retStr;
        float score = percent;
        float low = spotRange[0] * 10f;
        float high = spotRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_spot_low);
        } else if (score < high){
            retStr = toText(R.string.analysis_spot_normal);
        } else {
            retStr = toText(R.string.analysis_spot_high);
        }
        return retStr;
    }

    /**
     * Same bands as smoothLevel, about 4 to 7.
     */
    public String smoothText(float percent) {
        String retStr;
        float score = percent;
        float low = smoothRange[0] * 10f;
        float high = smoothRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_smooth_low);
        } else if (score < high){
            retStr = toText(R.string.analysis_smooth_normal);
        } else {
            retStr = toText(R.string.analysis_smooth_high);
        }
        return retStr;
    }

    public String wrinkleText(float percent) {
        String retStr;
        float score = percent;
        float low = wrinkleRange[0] * 10f;
        float high = wrinkleRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_wrinkle_low);
        } else if (score >= low && score < high){
            retStr = toText(R.string.analysis_wrinkle_normal);
        } else {
            retStr = toText(R.string.analysis_wrinkle_high);
        }
        return retStr;
    }

    /**
     * Same bands as blackEyeLevel, about 3 to 6.
     */
    public String blackEyeText(float percent) {
        String retStr;
        float score = percent;
        float low = blackEyeRange[0] * 10f;
        float high = blackEyeRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_black_eye_low);
        } else if (score >= low && score < high){
            retStr = toText(R.string.analysis_black_eye_normal);
        } else {
            retStr = toText(R.string.analysis_black_eye_high);
        }
        return retStr;
    }

    /**
     * acneRange scales to about 5 to 7, so 4 reads low, 6 normal and 8 high.
     */
    public String acneText(float percent) {
        String retStr;
        float score = percent;
        float low = acneRange[0] * 10f;
        float high = acneRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_acne_low);
        } else if (score < high){
            retStr = toText(R.string.analysis_acne_normal);
        } else {
            retStr = toText(R.string.analysis_acne_high);
        }
        return retStr;
    }

    /**
     * poreBlockRange scales to about 3 to 5, so 4 is normal and 6 high.
     */
    public String poreBlockText(float percent) {
        String retStr;
        float score = percent;
        float low = poreBlockRange[0] * 10f;
        float high = poreBlockRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_pore_block_low);
        } else if (score >= low && score < high){
            retStr = toText(R.string.analysis_pore_block_normal);
        } else {
            retStr = toText(R.string.analysis_pore_block_high);
        }
        return retStr;
    }

    /**
     * poreSizeRange scales to about 1.3 to 3, the lowest pair, so a value of 4 already reads high.
     */
    public String poreSizeText(float percent) {
        String retStr;
        float score = percent;
        float low = poreSizeRange[0] * 10f;
        float high = poreSizeRange[1] * 10f;
        if (score < low) {
            retStr = toText(R.string.analysis_pore_size_low);
        } else if (score >= low && score < high){
            retStr = toText(R.string.analysis_pore_size_normal);
        } else {
            retStr = toText(R.string.analysis_pore_size_high);
        }
        return retStr;
    }

    /**
     * Only two colors: below low is bad, while normal and high are both good.
     */
    public int waterColor(float percent) {
        int color;
        float score = percent;
        float low = waterRange[0] * 10f;
        float high = waterRange[1] * 10f;
        if (score < low) {//low
            color = colorBad;
        } else if (score < high){
            color = colorGood;
        } else {//high
            color = colorGood;
        }
        return color;
    }

    /**
     * Good only inside the band; too little and too much are both bad, so 1 and 4 are bad and 2.5
     * is good.
     */
    public int oilColor(float percent) {
        int color;
        float score = percent;
        float low = oilRange[0] * 10f;
        float high = oilRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score < high){
            color = colorGood;
        } else {
            color = colorBad;
        }
        return color;
    }

    /**
     * An input of 8 becomes 2, below 5, so good; 4 becomes 6, middle; 2 becomes 8, at or above 7,
     * bad. Higher inputs therefore get better colors, as in the three-band methods below.
     */
    public int skinToneColor(float percent) {
        int color;
        // 分值越高肤色越好，这里取反后与范围比较
        float score = 10f - percent;
        float low = skinColorRange[0] * 10f;
        float high = skinColorRange[1] * 10f;
        if (score < low) {
            color = colorGood;
        } else if (score < high){
            color = colorMiddle;
        } else {
            color = colorBad;
        }
        return color;
    }

    /**
     * Three-band pattern shared by the remaining color methods: below low is bad, in band middle,
     * at or above high good.
     */
    public int spotColor(float percent) {
        int color;
        float score = percent;
        float low = spotRange[0] * 10f;
        float high = spotRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score < high){
            color = colorMiddle;
        } else {
            color = colorGood;
        }
        return color;
    }

    public int smoothColor(float percent) {
        int color;
        float score = percent;
        float low = smoothRange[0] * 10f;
        float high = smoothRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score < high){
            color = colorMiddle;
        } else {
            color = colorGood;
        }
        return color;
    }

    /**
     * With wrinkleRange about 3 to 7, a value of 2 is bad and 5 is middle.
     */
    public int wrinkleColor(float percent) {
        int color;
        float score = percent;
        float low = wrinkleRange[0] * 10f;
        float high = wrinkleRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score >= low && score < high){
            color = colorMiddle;
        } else {
            color = colorGood;
        }
        return color;
    }

    public int blackEyeColor(float percent) {
        int color;
        float score = percent;
        float low = blackEyeRange[0] * 10f;
        float high = blackEyeRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score >= low && score < high){
            color = colorMiddle;
        } else {
            color = colorGood;
        }
        return color;
    }

    /**
     * With acneRange about 5 to 7, a value of 6 is middle and 8 good.
     */
    public int acneColor(float percent) {
        int color;
        float score = percent;
        float low = acneRange[0] * 10f;
        float high = acneRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score < high){
            color = colorMiddle;
        } else {
            color = colorGood;
        }
        return color;
    }

    public int poreBlockColor(float percent) {
        int color;
        float score = percent;
        float low = poreBlockRange[0] * 10f;
        float high = poreBlockRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score >= low && score < high){
            color = colorMiddle;
        } else {
            color = colorGood;
        }
        return color;
    }

    /**
     * With poreSizeRange about 1.3 to 3, a value of 1 is bad and 2 middle.
     */
    public int poreSizeColor(float percent) {
        int color;
        float score = percent;
        float low = poreSizeRange[0] * 10f;
        float high = poreSizeRange[1] * 10f;
        if (score < low) {
            color = colorBad;
        } else if (score >= low && score < high){
            color = colorMiddle;
        } else {
            color = colorGood;
        }
        return color;
    }

    /**
     * Resolves the string id through AppUtils2; the ids used by the text methods come from the
     * imported msm R class.
     */
    private String toText(int res) {
        return AppUtils2.getString(res);
    }

    /**
     * Background ids come from two resource classes: rank3 and rank2 from com.zenvonix.cblib.R,
     * rank1 from the imported com.zenvonix.msm.R. Moving a drawable between modules means
     * changing the qualifier here. Water has no rank2 band; normal and high both use rank1.
     */
    public int waterBackground(float percent) {
        int drawable;
        float score = percent;
        float low = waterRange[0] * 10f;
        float high = waterRange[1] * 10f;
        if (score < low) {//low
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score < high){
            drawable = R.drawable.progress_rank1_bg;
        } else {//high
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

    /**
     * Follows oilColor: rank1 only inside the band, rank3 at both ends, and no rank2.
     */
    public int oilBackground(float percent) {
        int drawable;
        float score = percent;
        float low = oilRange[0] * 10f;
        float high = oilRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = R.drawable.progress_rank1_bg;
        } else {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        }
        return drawable;
    }

    /**
     * Three-band pattern shared by the remaining background methods: rank3 below low, rank2 in
     * band, rank1 at or above high. These match the bad, middle and good of the color methods.
     */
    public int spotBackground(float percent) {
        int drawable;
        float score = percent;
        float low = spotRange[0] * 10f;
        float high = spotRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        } else {
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

    public int smoothBackground(float percent) {
        int drawable;
        float score = percent;
        float low = smoothRange[0] * 10f;
        float high = smoothRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        } else {
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

    public int wrinkleBackground(float percent) {
        int drawable;
        float score = percent;
        float low = wrinkleRange[0] * 10f;
        float high = wrinkleRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        } else {
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

    public int blackEyeBackground(float percent) {
        int drawable;
        float score = percent;
        float low = blackEyeRange[0] * 10f;
        float high = blackEyeRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        } else {
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

    /**
     * With acneRange about 5 to 7, a value of 6 gets rank2 and 8 rank1.
     */
    public int acneBackground(float percent) {
        int drawable;
        float score = percent;
        float low = acneRange[0] * 10f;
        float high = acneRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        } else {
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

    public int poreBlockBackground(float percent) {
        int drawable;
        float score = percent;
        float low = poreBlockRange[0] * 10f;
        float high = poreBlockRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        } else {
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

    /**
     * With poreSizeRange about 1.3 to 3, a value of 2 gets rank2 and 4 rank1.
     */
    public int poreSizeBackground(float percent) {
        int drawable;
        float score = percent;
        float low = poreSizeRange[0] * 10f;
        float high = poreSizeRange[1] * 10f;
        if (score < low) {
            drawable = com.zenvonix.cblib.R.drawable.progress_rank3_bg;
        } else if (score >= low && score < high){
            drawable = com.zenvonix.cblib.R.drawable.progress_rank2_bg;
        } else {
            drawable = R.drawable.progress_rank1_bg;
        }
        return drawable;
    }

}
