/*
 * Conclusion levels stored as codes 1 to 3 and read back with fromValue. Any other code, such as 0
 * or 4, falls back to the middle level instead of failing.
 */
package com.zenvonix.cblib.common.enums;

/**
 * 枚举：分析设备返回的结果的结论等级
 */
public enum AnalysisResultLevel {

    AnalysisResultGoodLevel(1), // 好
    AnalysisResultMiddleLevel(2), // 中
    AnalysisResultBadLevel(3); // 差

    private int value = 0;

    AnalysisResultLevel(int value) {
        this.value = value;
    }

    public static AnalysisResultLevel fromValue(int value) {
        switch (value) {
            case 1: return AnalysisResultGoodLevel;
            case 2: return AnalysisResultMiddleLevel;
            case 3: return AnalysisResultBadLevel;
            default: return AnalysisResultMiddleLevel;
        }
    }

    public int getValue() {
        return value;
    }
}
