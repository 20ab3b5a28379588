package com.zenvonix.cblib.common.skinplan;

import com.zenvonix.cblib.common.model.SkinPlanBean;

import java.util.Map;

/**
 * Results arrive through SkinPlanService.ResultCallback instead of return values.
 */
public interface SkinPlanService {

    void fetchDetail(int id, String userId, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    void fetchDetailByFlag(int flag, boolean isToday, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    /**
     * The time is passed as a String, not a number.
     */
    void loadRecords(String userId, String timeMills, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    void savePlan(SkinPlanBean planDetail, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    Map<String, String> getSettings();
}
