package com.zenvonix.cblib.mirror.common.enums;

/**
 * 测试大类. Values match CBDetectionType (see DetectionDimensions).
 */
public enum GroupDataDimension {
    GroupDimensionUnknown(-1),
    GroupDimensionClean(0), // 清洁
    GroupDimensionPigment(1), // 色素
    GroupDimensionBlackHead(2), // 黑头
    GroupDimensionSensitive(3), // 敏感
    GroupDimensionMoist(4), // 水油
    GroupDimensionSkinColor(5), // 肤色
    GroupDimensionAll(6), // 全脸
    GroupDimensionCompactness(7), // 紧致
    GroupDimensionSilky(8), // 细滑
    GroupDimensionSunscreens(9), // 防晒
    GroupDimensionMuscleAge(12), // 肌龄
    GroupDimensionNewSunscreens(13), // 新防晒
    GroupDimensionNewBlackHead(14); // 新黑头

    private int value = 0;

    GroupDataDimension(int value) {
        this.value = value;
    }

    public static GroupDataDimension fromValue(int value) {
        for (GroupDataDimension dimension : values()) {
            if (dimension.value == value) {
                return dimension;
            }
        }
        return GroupDimensionUnknown;
    }

    /**
     * Place of the dimension when sections are listed: the order of the constants above.
     */
    public int getSortIndex() {
        return ordinal();
    }

    public int getValue() {
        return value;
    }
}
