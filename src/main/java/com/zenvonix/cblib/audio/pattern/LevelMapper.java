/*
 * Maps the length of a high level in samples to a code: 9..13 give 0, 14..27 give 1, 28..29 give
 * 2, 30 and up give -1, and 8 or fewer give -2.
 */
package com.zenvonix.cblib.audio.pattern;

/**
 * 将高电平长度映射为编码：9~29 为 长度/14，不小于30 为 -1（帧结束），其余为 -2
 */
public class LevelMapper
{
    /**
     * 高电平长度
     */
    private int value;

    public LevelMapper()
    {
    }

    public LevelMapper(int value)
    {
        this.value = value;
    }

    public int toCode()
    {
        int levelCode;
        if (value > 8 && value < 30)
        {
            levelCode = value / 14;
        }
        else if (value >= 30)
        {
            // 结束
            levelCode = -1;
        }
        else
        {
            levelCode = -2;
        }
        return levelCode;
    }
}
