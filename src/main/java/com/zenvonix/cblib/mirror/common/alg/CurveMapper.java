/*
 * Maps one float measurement onto two integer scores through fixed logarithmic and exponential
 * curves.
 */
package com.zenvonix.cblib.mirror.common.alg;

/**
 * 肤质评分曲线对应：<br/>
 *
 */

public class CurveMapper {
    private static float baseValue = 12.0f;
    private static CurveMapper instance;

    public static CurveMapper getInstance() {
        if (instance == null) {
            instance = new CurveMapper();
        }
        return instance;
    }

    /**
     * 对数曲线映射，结果不超过99
     */
    public int mapLogCurve(float value) {
        // value 0 gives 13.5 * ln 13.6 - 24.8 ≈ 10.44, which truncates to 10; the cap of 99 is
        // reached near value 9595.
        double output = 13.5 * Math.log(value + 13.6) - 24.799999237060547;
        return (int)((output >= 99.0) ? 99.0 : output);
    }

    /**
     * 指数曲线映射
     */
    public int mapExpCurve(float value) {
        double output = -17.0 * Math.exp(-(value - 1.899999976158142) / 279.79998779296875)
                            + Math.exp(-(value - 1.899999976158142) / 279.8999938964844) * -17.0;
        // value 1.9 makes every exponential equal 1, giving -17 - 17 - 8 + 51 = 9.
        return (int) (Math.exp(-(value - 1.899999976158142) / 7.199999809265137) * -8.0 + output + 51.0);
    }
}
