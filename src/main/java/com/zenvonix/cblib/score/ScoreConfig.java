/*
 * Holds the score colours, two-value thresholds for each skin measure and a descending score
 * ladder, and maps a score to its band in that ladder.
 */
package com.zenvonix.cblib.score;

import android.graphics.Color;

public class ScoreConfig {

    /**
     * Green, amber and red, all fully opaque.
     */
    public static final int colorGood = Color.argb(255,82,227,3);//绿色
    public static final int colorWarning = Color.argb(255,0xF9,0xAD,3);//黄色
    public static final int colorBad = Color.argb(255,0xFF, 0x5b, 0x5b);//红色

    /**
     * Each range array holds two threshold values.
     */
    public static float[] spotRange = {30, 50};//斑点
    public static float[] wrinkleRange = {80, 80};
    public static float[] poreRange = {18, 33};//毛孔
    public static float[] acneRange = {33, 33};//痘痘
    public static float[] moistureRange = {50, 80};//水分
    public static float[] oilRange = new float[]{50, 80};//油分
    public static float[] elasticityRange = new float[]{50, 80};//弹力
    public static float[] blackheadRange = new float[]{50, 75};//黑头
    public static float[] pigmentRange = new float[]{50, 85};//色素
    public static float[] sensitivityRange = new float[]{55, 69};//敏感
    public static float[] brightnessRange = new float[]{50, 80};//亮度
    public static float[] textureRange = new float[]{60, 80};//丝滑度
    /**
     * These descending bounds hold 16 values and form 15 bands; each band runs from just above the
     * next value up to and including its own.
     */
    public static float[] scoreLevels = new float[]{100, 89, 87, 85, 82, 78, 75, 70, 64, 58, 50, 42, 32, 22, 10, 0};//分数
    public static float[] melaninRange = new float[]{55, 85};//黑色素
    public static float[] ageRange = new float[]{50, 80};//细纹
    public static float[] tonRange = new float[]{50, 80};//美白

    /**
     * Returns the index i for which value lies in (scoreLevels[i+1], scoreLevels[i]]: 86 gives 2
     * because 87 >= 86 > 85, and 100 gives 0. Zero returns 14, and values above 100 or below 0
     * return -1.
     */
    public int findIndex(int value){
        for (int i = 0; i < scoreLevels.length - 1; i++) {
            float start = scoreLevels[i];
            float end = scoreLevels[i + 1];
            // This check returns on the first pass, which is needed because 0 is not above the
            // lowest bound and would otherwise match no band.
            if(value == 0){
                return scoreLevels.length - 2;
            }
            if (value <= start && value > end)
                return i;
        }

        return -1;
    }

}
