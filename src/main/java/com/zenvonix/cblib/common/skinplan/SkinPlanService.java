/*
 * Declares skin plan operations keyed by an integer plan id, a date range or a SkinPlanBean. Each
 * method that takes a callback uses the ResultCallback nested in the same-named interface of the
 * service.skinplan package. That type is written fully qualified because this interface shares its
 * simple name. getPlanNames is the only member that returns its data, a map of names.
 */
package com.zenvonix.cblib.common.skinplan;

import com.zenvonix.cblib.common.model.SkinPlanBean;

import java.util.Map;

/**
 * Results arrive through SkinPlanService.ResultCallback instead of return values.
 */
public interface SkinPlanService {

    void uploadCheckRecord(int planId, String checkRecord, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    void finishPlan(int planId, boolean isInterrupt, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    /**
     * The dates are passed as Strings, not numbers.
     */
    void loadPlanList(String beginDate, String endDate, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    void savePlan(SkinPlanBean planDetail, com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback callback);

    Map<String, String> getPlanNames();
}
