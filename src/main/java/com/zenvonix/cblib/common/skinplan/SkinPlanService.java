package com.zenvonix.cblib.common.skinplan;

import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.skinplan.api.SkinPlanApi;

import java.util.Map;

/**
 * Results arrive through SkinPlanApi.ResultCallback instead of return values.
 */
public interface SkinPlanService {

    void fetchDetail(int id, String userId, SkinPlanApi.ResultCallback callback);

    void fetchDetailByFlag(int flag, boolean isToday, SkinPlanApi.ResultCallback callback);

    /**
     * The time is passed as a String, not a number.
     */
    void loadRecords(String userId, String timeMills, SkinPlanApi.ResultCallback callback);

    void savePlan(SkinPlanBean planDetail, SkinPlanApi.ResultCallback callback);

    Map<String, String> getSettings();
}
