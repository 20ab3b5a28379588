/*
 * Plan status codes 0 to 4 map to constants through fromValue and back through getValue; any other
 * code returns SkinPlanStatusUnknown instead of failing.
 */
package com.zenvonix.cblib.common.enums;

/**
 * 护肤方案解决方案状态
 */
public enum  SkinPlanStatus {

    /**
     * Also the fallback of fromValue, so a returned Unknown cannot tell an unlisted code from a
     * real -1.
     */
    SkinPlanStatusUnknown(-1), // 未知状态
    SkinPlanStatusConfirm(0), // 已经确认了护理方案, 你可以执行护理
    SkinPlanStatusRunning(1), // 执行中
    SkinPlanStatusInterrupted(2), // 已中断
    SkinPlanStatusSuccess(3), // 已护理完成
    SkinPlanStatusFailed(4); // 未护理完成

    private int value = 0;

    SkinPlanStatus(int value) {
        this.value = value;
    }

    public static SkinPlanStatus fromValue(int value) {
        switch (value) {
            case 0: return SkinPlanStatusConfirm;
            case 1: return SkinPlanStatusRunning;
            case 2: return SkinPlanStatusInterrupted;
            case 3: return SkinPlanStatusSuccess;
            case 4: return SkinPlanStatusFailed;
            default: return SkinPlanStatusUnknown;
        }
    }

    public int getValue() {
        return value;
    }
}
