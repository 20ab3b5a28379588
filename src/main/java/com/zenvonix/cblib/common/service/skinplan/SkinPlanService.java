/*
 * Client for the skin plan server: it joins a plan, finishes or interrupts one, uploads a check-in
 * record and lists plans in a date range. Each operation builds form parameters, sends them
 * through HttpClient, and on success updates the shared SqliteDao (and, for check-ins, the cache
 * manager) before calling ResultCallback. The integer handed to the callback identifies the
 * request: 4096 save, 4097 interrupt, 4098 normal finish, 4099 check-in and 4100 list. Plan
 * display names come from a per-language JSON asset keyed by the plan type number.
 */
package com.zenvonix.cblib.common.service.skinplan;

import android.text.TextUtils;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.enums.SkinPlanType;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 皮肤计划网络服务相关
 */
public class SkinPlanService implements com.zenvonix.cblib.common.skinplan.SkinPlanService {
    private static final String logTag = SkinPlanService.class.getSimpleName();
    /**
     * The database singleton, shared with the rest of the app; every local mirror of server
     * results goes through it.
     */
    private SqliteDao skinPlanDao;

    public SkinPlanService(){
        skinPlanDao = SqliteDao.getInstance();
    }

    /**
     * Keys use the indexed form "ts[0].", sending a single plan as element zero of a list. The
     * plan type and all four dates are read and formatted, so they must be set on the bean.
     */
    public Map<String, String> buildSavePlanParams(SkinPlanBean skinPlanBean, int userId){
        Map<String, String> params = new HashMap<>();
        params.put("ts[0].userId", ""+userId);
        params.put("ts[0].planType", ""+skinPlanBean.getSkinPlanType().getValue());
        params.put("ts[0].begin", DateFormats.dateTimeFormat.format(skinPlanBean.getBeginDate()));
        params.put("ts[0].end", DateFormats.dateTimeFormat.format(skinPlanBean.getEndDate()));
        params.put("ts[0].joinDate", DateFormats.dateTimeFormat.format(skinPlanBean.getJoinDate()));
        params.put("ts[0].finishDate", DateFormats.dateTimeFormat.format(skinPlanBean.getFinishDate()));
        params.put("ts[0].checkRecord", skinPlanBean.getCheckRecord());
        return params;
    }

    /**
     * The boolean is sent as the text "true" or "false" under the key planIdstr's partner
     * isInterrupt.
     */
    public Map<String, String> buildInterruptParams(int planId, boolean isInterrupt){
        Map<String, String> params = new HashMap<>();
        params.put("planIdstr", ""+planId);
        params.put("isInterrupt", ""+isInterrupt);
        return params;
    }

    public Map<String, String> buildClockRecordParams(int planId, String checkRecord){
        Map<String, String> params = new HashMap<>();
        params.put("planId", ""+planId);
        params.put("clockRecord", checkRecord);
        return params;
    }

    /**
     * The date strings are passed through unchanged, so the caller decides their format.
     */
    public Map<String, String> buildPlanListParams(String beginDate, String endDate, int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", ""+userId);
        params.put("join_from", beginDate);
        params.put("join_to", endDate);
        return params;
    }

    /**
     * Returns -1 when "result" is missing, is not an array, or is empty. For example,
     * {"result":[57]} gives 57 and {"result":[]} gives -1.
     */
    public int parseFirstResultId(JSONObject resultResponse){
        int resultId = -1;
        JSONArray planIds = resultResponse.optJSONArray("result");
        if(planIds!=null && planIds.length()>0){
            resultId = planIds.optInt(0);
        }
        return resultId;
    }

    /**
     * Returns null when the response or its "result" array is missing, and an empty list when the
     * array has no usable entries. Elements that are not objects, and entries whose planType
     * equals the unknown type's value, are skipped. The name table is loaded once per call, before
     * the loop.
     */
    public List<SkinPlanBean> parsePlanList(JSONObject response){
        List<SkinPlanBean> plans = null;
        if(response!=null){
            JSONArray planArray = response.optJSONArray("result");
            if(planArray!=null){
                Map<String, String> planNames = getPlanNames();
                plans = new ArrayList<>();
                int length = planArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject planJson = planArray.optJSONObject(i);
                    SkinPlanBean spb = new SkinPlanBean();
                    if(planJson!=null){
                        int planTypeVal = planJson.optInt("planType");
                        if(planTypeVal==SkinPlanType.SkinPlanTypeUnknown.getValue()){
                            continue;
                        }
                        spb.setPlanId(planJson.optInt("id"));
                        spb.setSkinPlanType(planTypeVal);
                        spb.setSkinPlanStatus(planJson.optInt("planStatus"));
                        // Dates arrive as epoch milliseconds. A missing field gives 0, which
                        // becomes the epoch instant.
                        spb.setBeginDate(new Date(planJson.optLong("begin")));
                        spb.setEndDate(new Date(planJson.optLong("end")));
                        spb.setJoinDate(new Date(planJson.optLong("joinDate")));
                        spb.setFinishDate(new Date(planJson.optLong("finishDate")));
                        spb.setCheckRecord(planJson.optString("checkRecord"));
                        spb.setOverTime(planJson.optBoolean("isOverTime"));
                        // The name table is keyed by the type number as text, so type 3 looks up
                        // "3". Without a match the bean keeps whatever name it already had.
                        String mapping = planNames!=null ? planNames.get(String.valueOf(planTypeVal)) : null;
                        if(mapping!=null){
                            spb.setPlanName(mapping);
                        }
                        plans.add(spb);
                    }
                }
            }
        }
        return plans;
    }

    public void cachePlanLocally(SkinPlanBean skinPlanBean){
        skinPlanDao.saveSkinPlan(skinPlanBean);
    }

    /**
     * 上传皮肤计划数据
     * @param spb
     */
    @Override
    public void savePlan(final SkinPlanBean spb, final ResultCallback callback){
        // A null bean returns at once, and no callback is invoked.
        if(spb==null){
            return;
        }
        final int userId = AppUtils2.getUserId();
        final Map<String, String> params = buildSavePlanParams(spb, userId);
        HttpClient.post(ApiUrls.skinPlanJoinUrl(), params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.info(logTag, "" + jsonObject);
                // The callback below fires as a success whatever the id. Only a real id, not -1,
                // marks the bean committed and running, names it and stores it locally.
                int planId = parseFirstResultId(jsonObject);
                if(planId!=-1){
                    spb.setReqStatus(SkinPlanBean.SkinPlanReqStatus.SkinPlanReqStatusCommitted);
                    spb.setSkinPlanStatus(SkinPlanStatus.SkinPlanStatusRunning);
                    Map<String, String> planNames = getPlanNames();
                    String mapping = planNames!=null ? planNames.get(String.valueOf(spb.getSkinPlanType().getValue())) : null;
                    if(mapping!=null){
                        spb.setPlanName(mapping);
                    }
                    spb.setPlanId(planId);
                    // Stored after setPlanId, so the local row carries the server id.
                    cachePlanLocally(spb);
                }
                if (callback != null) {
                    callback.onResult(spb, 4096);
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                LogUtils.logError(logTag, "" + httpError.getMessage());
                if (callback != null) {
                    callback.onError(httpError, 4096);
                }
            }
        });
    }

    @Override
    public void finishPlan(final int planId, final boolean isInterrupt, final ResultCallback callback){
        Map<String, String> params = buildInterruptParams(planId, isInterrupt);
        HttpClient.post(ApiUrls.skinPlanFinishUrl(), params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.info(logTag, "" + jsonObject);
                if(isInterrupt){
                    skinPlanDao.deleteSkinPlan(planId);
                }else{
                    skinPlanDao.updateSkinPlanOverTime(planId, isInterrupt);
                    skinPlanDao.updateSkinPlanReqStatus(planId, SkinPlanBean.SkinPlanReqStatus.SkinPlanReqStatusCommitted);
                }
                if(callback!=null){
                    callback.onResult(planId, isInterrupt?4097:4098);
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                LogUtils.logError(logTag, "" + httpError.getMessage());
                if(callback!=null){
                    callback.onError(httpError, isInterrupt?4097:4098);
                }
            }
        });
    }

    /**
     * 上传计划状态.
     * @param planId
     * @param checkRecord
     * @param callback
     */
    @Override
    public void uploadCheckRecord(final int planId, final String checkRecord, final ResultCallback callback){
        Map<String, String> params = buildClockRecordParams(planId, checkRecord);
        HttpClient.post(ApiUrls.skinPlanClockUrl(), params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.info(logTag, "" + jsonObject);
                ServiceLocator.getCacheManager().setPlanCheckRecord(planId, checkRecord);
                skinPlanDao.updateSkinPlanReqStatus(planId, SkinPlanBean.SkinPlanReqStatus.SkinPlanReqStatusCommitted);
                skinPlanDao.updateSkinPlanCheckRecord(planId, checkRecord);
                if(callback!=null){
                    callback.onResult(planId, 4099);
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                LogUtils.logError(logTag, "" + httpError.getMessage());
                if(callback!=null){
                    callback.onError(httpError, 4099);
                }
            }
        });
    }

    @Override
    public void loadPlanList(String beginDate, String endDate, final ResultCallback callback) {
        int userId = AppUtils2.getUserId();
        Map<String, String> params = buildPlanListParams(beginDate, endDate, userId);
        HttpClient.get(ApiUrls.getSkinPlansUrl(), params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.debug(logTag, "getSkinPlanList onSuccess:" + jsonObject);
                if(callback!=null){
                    List<SkinPlanBean> skinPlans = parsePlanList(jsonObject);
                    if(skinPlans!=null && skinPlans.size()>0){
                        for(SkinPlanBean sp : skinPlans){
                            cachePlanLocally(sp);
                        }
                    }
                    callback.onResult(skinPlans, 4100);
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                LogUtils.logError(logTag, "getSkinPlanList onFailure:" + httpError.getMessage());
                if(callback != null) {
                    callback.onError(httpError, 4100);
                }
            }
        });
    }

    @Override
    public Map<String, String> getPlanNames(){
        Map map = null;
        String language = "en";
        // The Japanese edition wins over the Chinese one: it gives "ja", Chinese gives "zh", else "en".
        if(AppUtil.isJapaneseEdition()){
            language = "ja";
        }else if(AppUtil.isChineseEdition()){
            language = "zh";
        }
        try {
            // For example, the Japanese edition reads "skinplan/ja/planMapping.json". If that text
            // is null or empty, the English file is used instead.
            String planMapping = FileUtils.readAssetText(AppUtils2.getContext(), "skinplan/"+language+"/planMapping.json");
            if(TextUtils.isEmpty(planMapping)){
                planMapping = FileUtils.readAssetText(AppUtils2.getContext(), "skinplan/en/planMapping.json");
            }
            Gson gson = new Gson();
            map = gson.fromJson(planMapping, new TypeToken<Map<String, String>>() {
            }.getType());
            LogUtils.info(logTag, "HashMap = " + map);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(logTag, e.toString());
            map = null;
        }
        return map;
    }

    /**
     * requestCode names the operation, and the result type follows from it: the SkinPlanBean for
     * 4096, the plan id for 4097 to 4099, and the parsed list, possibly null, for 4100.
     */
    public interface ResultCallback {
        void onError(HttpError error, int requestCode);
        void onResult(Object result, int requestCode);
    }
}
