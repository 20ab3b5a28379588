/*
 * Holds the fields that PatternCodec.parse extracts from a packet, and for 24-bit packets turns
 * the two 8-bit codes into one number.
 */
package com.zenvonix.cblib.audio.pattern;

import com.zenvonix.cblib.common.utils.AppUtil;

/**
 * 信号包解析结果
 */
public class AnalysisResult2
{
    /**
     * 1-104位信号包
     * 2-24位信号包
     */
    public int kind;

    public AnalysisResult2(int kind)
    {
        this.kind = kind;
    }

    public String tag;

    public String leftCode;

    public String rightCode;

    public int valueA;

    public int valueB;

    public String bits;

    int prefixLen = 13;

    int bodyLen = 24;

    int tailLen = 6;

    int paddingLen = 16;

    private String[] segments = new String[12];

    /**
     * 将两段编码各自反转后拼接，转为十六进制并解析为数值
     */
    public int decodeValue()
    {
        // Reverses the fields in place, so a second call reverses them back and returns a
        // different value. Only kind 2 results have these fields set, and a null field makes the
        // StringBuffer constructor throw.
        leftCode = new StringBuffer(leftCode).reverse().toString();
        rightCode = new StringBuffer(rightCode).reverse().toString();
        // The reversed right code forms the high byte and the reversed left code the low byte,
        // which AudioAnalyzer splits apart again.
        String combinedCode = rightCode + leftCode;
        String hex = AppUtil.binaryStringToHex(combinedCode);
        int value = 0;
        // A null hex string leaves the value at 0.
        if (hex != null)
        {
            value = Integer.parseInt(hex, 16);
        }
        return value;
    }

    @Override
    public String toString()
    {
        return tag + "," + leftCode + "," + rightCode + "," + valueA + "," + valueB;
    }
}
