/*
 * Converts dimension codes to constants with fromValue and back with getValue, and each constant's
 * code maps back to that same constant.
 */
package com.zenvonix.cblib.common.enums;

/*
* 服务器返回的数据, 每条数据小类
*/
public enum ChildDataDimension {

    /**
     * Also the fallback of fromValue for unlisted codes: -1 itself reaches it through the default
     * branch, as do the gaps 12 to 14.
     */
    ChildDimensionUnknown(-1),

    ChildDimensionWater(0), // 水分
    ChildDimensionOil(1), // 油分
    ChildDimensionBlackHead(2), // 粉刺
    ChildDimensionPore(3), // 毛孔
    ChildDimensionSkinColor(4), // 肤色
    ChildDimensionPigment(5), // 色素
    ChildDimensionSensitive(6), // 敏感
    ChildDimensionResidue(7), // 残留
    ChildDimensionGrease(8), // 油脂
    ChildDimensionTexture(9), // 纹理
    ChildDimensionPoreState(10),
    ChildDimensionSunscreen(11), // 防晒
    ChildDimensionSurface(15), // 表层
    ChildDimensionDermis(16), // 真皮层

    DimensionsTypeOfMuscleAge(17),
    DimensionsTypeOfPoreCleaning(18),
    DimensionsTypeOfBottomBlackhead(19);

    /**
     * Fixed per constant by the constructor; the numbers in fromValue's switch must match these
     * for codes to round-trip.
     */
    private int value = 0;

    ChildDataDimension(int value) {
        this.value = value;
    }

    public static ChildDataDimension fromValue(int value) {
        switch (value) {
            case 0: return ChildDimensionWater;
            case 1: return ChildDimensionOil;
            case 2: return ChildDimensionBlackHead;
            case 3: return ChildDimensionPore;
            case 4: return ChildDimensionSkinColor;
            case 5: return ChildDimensionPigment;
            case 6: return ChildDimensionSensitive;
            case 7: return ChildDimensionResidue;
            case 8: return ChildDimensionGrease;
            case 9: return ChildDimensionTexture;
            case 10: return ChildDimensionPoreState;
            case 11: return ChildDimensionSunscreen;
            case 15: return ChildDimensionSurface;
            case 16: return ChildDimensionDermis;
            case 17: return DimensionsTypeOfMuscleAge;
            case 18: return DimensionsTypeOfPoreCleaning;
            case 19: return DimensionsTypeOfBottomBlackhead;
            default: return ChildDimensionUnknown;
        }
    }

    public int getValue() {
        return value;
    }
}
