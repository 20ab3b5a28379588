/*
 * Builds the string maps that become request parameters: a flat set for an analysis query, and a
 * nested test record built from one or more DataSectionMode measurements. The nesting lives in key
 * names such as ts[0].childs[1].score, which describe one parent record ts[0] with indexed
 * children. With several sections, each section becomes a child whose rows become grandchildren,
 * and the parent takes their combined score. With a single section, its rows become the parent's
 * direct children. One lazily created instance is shared through getInstance.
 */
package com.zenvonix.cblib.common.net.params;

import android.util.SparseArray;

import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamBuilder {
    private static final String TAG = ParamBuilder.class.getSimpleName();

    private static ParamBuilder instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ParamBuilder getInstance(){
        if(instance == null){
            instance = new ParamBuilder();
        }
        return instance;
    }

    private ParamBuilder(){

    }

    /**
     * userId is read from AppUtil rather than passed in, so the map reflects whichever user is
     * current when it is built.
     */
    public Map<String, String> buildParams(String dimensions, String testResults, String lang, String region, String skinType){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(AppUtil.getCurrentUserId()));
        params.put("region", region);
        params.put("dimensions", dimensions);
        params.put("lang", lang);
        // Compared case-insensitively, so "OilSensitive" is sent as "sensitive"; any other value,
        // including null, passes through unchanged.
        params.put("skinType", "oilSensitive".equalsIgnoreCase(skinType) ? "sensitive" : skinType);
        params.put("testresults", testResults);
        return params;
    }

    /**
     * sectionModes must hold at least one entry: an empty list falls into the single-section
     * branch, where get(0) throws IndexOutOfBoundsException. In both branches the top-level user,
     * device, time, part, scene and version come from the first section.
     */
    public Map<String, String> buildSectionParams(List<DataSectionMode> sectionModes, long clientId){
        Map<String, String> params = new HashMap<String, String>();
        if(sectionModes.size() > 1){
            SkinScoreCalculator calculator = new SkinScoreCalculator();
            DataSectionMode mode = sectionModes.get(0);
            List<Integer> scores = new ArrayList<Integer>();
            for(int i = 0 ; i < sectionModes.size(); i ++){
                DataSectionMode tmpMode = sectionModes.get(i);
                scores.add(tmpMode.getScore());
                // Section i becomes child i of ts[0]. Its score is written here and also collected
                // into scores for the parent's combined value.
                params.put("ts[0].childs[" + i + "].userId", tmpMode.getUserId() + "");
                params.put("ts[0].childs[" + i + "].device", tmpMode.getDevice().getValue()+"");
                // Mizi and Moist devices report testType 0 instead of the section type, at this
                // level and at the row level below.
                if(tmpMode.getDevice() == TestDeviceType.TestDeviceTypeMizi || tmpMode.getDevice() == TestDeviceType.TestDeviceTypeMoist){
                    params.put("ts[0].childs[" + i + "].testType", 0 + "");
                }else{
                    params.put("ts[0].childs[" + i + "].testType", tmpMode.getSectionType().getValue()+"");
                }
                params.put("ts[0].childs[" + i + "].dimensType", "-1");
                params.put("ts[0].childs[" + i + "].testTime", tmpMode.getTestDateString() + "");
                params.put("ts[0].childs[" + i + "].score", tmpMode.getScore() + "");
                SparseArray<DataRowMode> dataRowModeArray = tmpMode.getRowModes();
                // d is the SparseArray position, not its key, and still advances when a row is
                // skipped, so the indexes can have gaps. For example, rows at positions 0, 1 and
                // 2, with a pigment row at 1, produce childs[0] and childs[2] only.
                for(int d = 0; d < dataRowModeArray.size(); d++){
                    DataRowMode rowMode = dataRowModeArray.valueAt(d);
                    if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionPigment) continue;
                    // Row-level user and device are taken from the first section, not from section
                    // i.
                    params.put("ts[0].childs[" + i + "].childs[" + d + "].userId", mode.getUserId()+"");
                    params.put("ts[0].childs[" + i + "].childs[" + d + "].device", mode.getDevice().getValue()+"");
                    if(tmpMode.getDevice() == TestDeviceType.TestDeviceTypeMizi || tmpMode.getDevice() == TestDeviceType.TestDeviceTypeMoist){
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].testType", 0 + "");
                    }else{
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].testType", tmpMode.getSectionType().getValue()+"");
                    }
                    // A pigment section tags every row with the pigment dimension. Otherwise,
                    // grease rows are sent under the oil dimension and all other rows under their
                    // own.
                    if(tmpMode.getSectionType() == GroupDataDimension.GroupDimensionPigment){
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].dimensType", ChildDataDimension.ChildDimensionPigment.getValue()+"");
                    }else if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionGrease){
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].dimensType", ChildDataDimension.ChildDimensionOil.getValue()+"");
                    }else{
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].dimensType", rowMode.getDataDimension().getValue()+"");
                    }
                    params.put("ts[0].childs[" + i + "].childs[" + d + "].testTime", tmpMode.getTestDateString() + "");
                    // The test uses the row's own dimension, so a grease row sent as oil above
                    // still reports getScore(). Only water and oil rows send their raw value.
                    if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionWater || rowMode.getDataDimension() == ChildDataDimension.ChildDimensionOil){
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].score", rowMode.getValue() + "");
                    }else{
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].score", rowMode.getScore() + "");
                    }
                    String algorithmResult = rowMode.getCircleResult();
                    // Left out when empty or when it is the text null in any case, so the key is
                    // then absent rather than holding that text.
                    if(!EmptyUtils.isEmptyString(algorithmResult) && !algorithmResult.equalsIgnoreCase("null")){
                        params.put("ts[0].childs[" + i + "].childs[" + d + "].algorithmResult", rowMode.getCircleResult()+"");
                    }
                }
            }
            params.put("ts[0].userId", mode.getUserId()+"");
            params.put("ts[0].device", mode.getDevice().getValue()+"");
            // The parent of several sections is labelled as covering all dimensions.
            params.put("ts[0].testType", GroupDataDimension.GroupDimensionAll.getValue()+"");
            params.put("ts[0].dimensType", "-1");
            params.put("ts[0].testTime", mode.getTestDateString() + "");
            // The per-section scores gathered in the loop, for example [70, 80] for two sections,
            // are combined by SkinScoreCalculator.averageScore.
            params.put("ts[0].score", calculator.averageScore(scores) + "");
            params.put("ts[0].clientId", clientId + "");
            params.put("ts[0].organId", mode.getPart().getValue() + "");
            params.put("ts[0].testScene", mode.getCheckType().getValue()+"");
            params.put("--versionType--", String.valueOf(mode.getVersionType().getValue()));
        }else{
            // With one section, the section itself is ts[0] and its rows become childs[i]
            // directly, with no middle level.
            DataSectionMode mode = sectionModes.get(0);
            params.put("ts[0].userId", mode.getUserId()+"");
            params.put("ts[0].device", mode.getDevice().getValue()+"");
            if(mode.getDevice() == TestDeviceType.TestDeviceTypeMizi || mode.getDevice() == TestDeviceType.TestDeviceTypeMoist){
                params.put("ts[0].testType", 0 + "");
            }else{
                params.put("ts[0].testType", mode.getSectionType().getValue()+"");
            }

            params.put("ts[0].dimensType", "-1");
            params.put("ts[0].testTime", mode.getTestDateString() + "");
            params.put("ts[0].score", mode.getScore() + "");
            params.put("ts[0].clientId", clientId + "");
            params.put("ts[0].organId", mode.getPart().getValue() + "");
            params.put("ts[0].testScene", mode.getCheckType().getValue()+"");

            SparseArray<DataRowMode> dataRowModeArray = mode.getRowModes();
            // As in the multi-section branch, skipped pigment rows leave gaps in i.
            for(int i = 0; i < dataRowModeArray.size(); i++){
                DataRowMode rowMode = dataRowModeArray.valueAt(i);
                if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionPigment) continue;
                params.put("ts[0].childs[" + i + "].userId", mode.getUserId()+"");
                params.put("ts[0].childs[" + i + "].device", mode.getDevice().getValue()+"");
                if(mode.getDevice() == TestDeviceType.TestDeviceTypeMizi || mode.getDevice() == TestDeviceType.TestDeviceTypeMoist){
                    params.put("ts[0].childs[" + i + "].testType", 0 + "");
                }else{
                    params.put("ts[0].childs[" + i + "].testType", mode.getSectionType().getValue()+"");
                }
                // Unlike the multi-section branch, grease rows keep their own dimension here.
                if(mode.getSectionType() == GroupDataDimension.GroupDimensionPigment){
                    params.put("ts[0].childs[" + i + "].dimensType", ChildDataDimension.ChildDimensionPigment.getValue()+"");
                }else{
                    params.put("ts[0].childs[" + i + "].dimensType", rowMode.getDataDimension().getValue()+"");
                }
                params.put("ts[0].childs[" + i + "].testTime", mode.getTestDateString() + "");
                if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionWater || rowMode.getDataDimension() == ChildDataDimension.ChildDimensionOil){
                    params.put("ts[0].childs[" + i + "].score", rowMode.getValue() + "");
                }else{
                    params.put("ts[0].childs[" + i + "].score", rowMode.getScore() + "");
                }
                String algorithmResult = rowMode.getCircleResult();
                if(!EmptyUtils.isEmptyString(algorithmResult) && !algorithmResult.equalsIgnoreCase("null")){
                    params.put("ts[0].childs[" + i + "].algorithmResult", rowMode.getCircleResult()+"");
                }
            }
            params.put("--versionType--", String.valueOf(mode.getVersionType().getValue()));
        }
        return params;
    }

    /**
     * Wraps one section in a list so the single-section branch runs; the int clientId is widened
     * to long.
     */
    public Map<String, String> buildSectionParams(DataSectionMode dataSectionMode, int clientId){
        List<DataSectionMode> modeList = new ArrayList<DataSectionMode>();
        modeList.add(dataSectionMode);
        return buildSectionParams(modeList, clientId);
    }
}
