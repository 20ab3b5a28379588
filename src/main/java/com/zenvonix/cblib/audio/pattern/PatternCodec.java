/*
 * Turns a run of equal codes into bits, and splits a finished bit pattern into an AnalysisResult2.
 * AudioAnalyzer builds one codec per run from the run length and its code and appends createBits
 * to its pattern. On an end code it passes the whole pattern to parse.
 */
package com.zenvonix.cblib.audio.pattern;

/**
 * 将连续编码转为比特位，并把比特位解析为信号包
 */
public class PatternCodec
{
    /**
     * 连续编码个数
     */
    private int count;

    /**
     * 编码值：0或1
     */
    private int mode;

    public PatternCodec()
    {
    }

    public PatternCodec(int count, int mode)
    {
        this.count = count;
        this.mode = mode;
    }

    /**
     * 按比特数生成全为编码值的比特数组，比特数小于1时返回null
     */
    public int[] createBits()
    {
        // bitCount returns -1 for any mode other than 0 or 1, so the array holds only 0s or only
        // 1s.
        int countBit = bitCount();
        if (countBit < 1)
        {
            return null;
        }
        else
        {
            int[] bits = new int[countBit];
            for (int i = 0; i < countBit; i++)
            {
                if (mode == 1)
                {
                    bits[i] = 1;
                }
                else if (mode == 0)
                {
                    bits[i] = 0;
                }
            }
            return bits;
        }
    }

    /**
     * 计算比特数：编码1每3个计1位，编码0每7个计1位，按余数四舍五入；无效时返回-1
     */
    public int bitCount()
    {
        // Three codes make a 1 bit and seven make a 0 bit, with one more bit once the remainder
        // passes half. Count 8 in mode 1 gives 8/3 = 2, plus 1 for remainder 2, so 3. Count 10 in
        // mode 0 gives 1, since remainder 3 is not added. Counts up to 2 and other modes give -1,
        // and three 0 codes give 0.
        if (count > 2)
        {
            if (mode == 1)
            {
                // 1
                int bitCount = count / 3;
                if (count % 3 > 1)
                {
                    bitCount += 1;
                }
                return bitCount;
            }
            else if (mode == 0)
            {
                // 0
                int bitCount = count / 7;
                if (count % 7 > 3)
                {
                    bitCount += 1;
                }
                return bitCount;
            }
        }
        return -1;
    }

    /**
     * 按长度(104或24)解析信号包，其余长度返回null
     */
    public static AnalysisResult2 parse(int[] pattern)
    {
        AnalysisResult2 result = null;
        if (pattern != null)
        {
            StringBuilder tag = new StringBuilder("");
            // 104 bits: 6 tag bits, 96 data bits at 6..101, then valueA and valueB from the last
            // two.
            if (pattern.length == 104)
            {
                result = new AnalysisResult2(1);
                StringBuilder bits = new StringBuilder("");
                for (int i = 0; i < pattern.length; i++)
                {
                    if (i < 6)
                    {
                        tag.append(pattern[i]);
                    }
                    else if (i < 102)
                    {
                        bits.append(pattern[i]);
                    }
                    else if (i < 103)
                    {
                        result.valueA = pattern[i];
                    }
                    else
                    {
                        result.valueB = pattern[i];
                    }
                }
                result.tag = tag.toString();
                result.bits = bits.toString();
            }
            else if (pattern.length == 24)
            {
                // 24 bits: 6 tag bits, 8 left bits at 6..13, 8 right bits at 14..21, then valueA
                // and valueB. leftCode and rightCode are filled only here, which decodeValue
                // needs.
                result = new AnalysisResult2(2);
                StringBuilder leftCode = new StringBuilder("");
                StringBuilder rightCode = new StringBuilder("");
                for (int i = 0; i < pattern.length; i++)
                {
                    if (i < 6)
                    {
                        tag.append(pattern[i]);
                    }
                    else if (i < 14)
                    {
                        leftCode.append(pattern[i]);
                    }
                    else if (i < 22)
                    {
                        rightCode.append(pattern[i]);
                    }
                    else if (i < 23)
                    {
                        result.valueA = pattern[i];
                    }
                    else
                    {
                        result.valueB = pattern[i];
                    }
                }
                result.tag = tag.toString();
                result.leftCode = leftCode.toString();
                result.rightCode = rightCode.toString();
            }
        }
        // Null for a null pattern or any other length.
        return result;
    }
}
