/*
 * Plan type codes 0 to 10 map one-to-one to constants through fromValue and back through getValue;
 * codes outside that range give SkinPlanTypeUnknown.
 */
package com.zenvonix.cblib.common.enums;

/**
 * 护肤方案类型
 */
public enum  SkinPlanType {
    SkinPlanTypeUnknown(-1), // 未知类型
    SkinPlanTypeCleaning(0), // 清洁
    /**
     * Codes 1 and 2 share the same inline comment but stay separate constants, and fromValue keeps
     * them apart.
     */
    SkinPlanTypeSpotTreatment(1), // 粉刺
    SkinPlanTypeBlackHead(2), // 粉刺
    SkinPlanTypeSensitiveRepair(3), // 敏感修复
    SkinPlanTypeOilSensitive(4), // 油脂敏感
    SkinPlanTypeMoist(5), // 滋润
    SkinPlanTypeOilControl(6), // 控油
    SkinPlanTypeMoisture(7), // 补水
    SkinPlanTypeSkinColor(8), // 美白
    SkinPlanTypeAntiWrinkle(9), // 抗皱
    SkinPlanTypeSunscreen(10); // 防晒

    private int value = 0;

    SkinPlanType(int value) {
        this.value = value;
    }

    public static SkinPlanType fromValue(int value) {
        switch (value) {
            case 0: return SkinPlanTypeCleaning;
            case 1: return SkinPlanTypeSpotTreatment;
            case 2: return SkinPlanTypeBlackHead;
            case 3: return SkinPlanTypeSensitiveRepair;
            case 4: return SkinPlanTypeOilSensitive;
            case 5: return SkinPlanTypeMoist;
            case 6: return SkinPlanTypeOilControl;
            case 7: return SkinPlanTypeMoisture;
            case 8: return SkinPlanTypeSkinColor;
            case 9: return SkinPlanTypeAntiWrinkle;
            case 10: return SkinPlanTypeSunscreen;
            // Reached for -1 and for every code below 0 or above 10.
            default: return SkinPlanTypeUnknown;
        }
    }

    public int getValue() {
        return value;
    }
}
