/*
 * Maps skin-test parts and result dimensions to localized display strings read through
 * AppUtils2.getString, and registers the group dimension names with TestDataUtils. The two title
 * lookups start from a fallback string and replace it only when the switch matches, so an enum
 * value without a case returns the fallback instead of failing. registerGroupNames builds a fresh
 * SparseArray keyed by each dimension's integer value and hands the whole map over in one call. A
 * null enum argument makes either switch throw NullPointerException.
 */
package com.zenvonix.msm.ui.devices.mirror.analysis;

import android.util.SparseArray;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.TestDataUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;

/**
 * 多语言
 */
public class AnalysisTitles {
    /**
     * 检测部位名称
     */
    public static String partTitle(TestPartType partType) {
        // Fallback for any part type without a case below, so a constant missing from the switch
        // keeps this "unknown" text.
        String partTitle = AppUtils2.getString(R.string.common_unknown);
        switch (partType) {
            case TestPartTypeForeHead:
                partTitle = AppUtils2.getString(R.string.record_part_forehead);
                break;
            case TestPartTypeCheek:
            // The plain, left and right cheek types share one face label, so the returned title
            // does not tell the sides apart.
            case TestPartTypeCheekLeft://左脸颊
            case TestPartTypeCheekRight://右脸颊
                partTitle = AppUtils2.getString(R.string.record_part_face);
                break;
            case TestPartTypeEye:
                partTitle = AppUtils2.getString(R.string.record_part_eyes);
                break;
            case TestPartTypeNose:
                partTitle = AppUtils2.getString(R.string.record_part_nose);
                break;
            case TestPartTypeChin:
                partTitle = AppUtils2.getString(R.string.record_part_chin);
                break;
        }
        return partTitle;
    }

    /**
     * {@link com.zenvonix.cblib.common.utils.TestDataUtils}
     */
    public static void registerGroupNames(){
        // Twenty is only an initial capacity; nine entries are put below. Keys are the getValue()
        // integers, so two dimensions with the same value would overwrite each other.
        SparseArray<String> dimensionNames = new SparseArray<>(20);
        dimensionNames.put(GroupDataDimension.GroupDimensionClean.getValue(),
                AppUtils2.getString(R.string.common_group_clean));
        dimensionNames.put(GroupDataDimension.GroupDimensionBlackHead.getValue(),
                AppUtils2.getString(R.string.common_group_blackhead));
        dimensionNames.put(GroupDataDimension.GroupDimensionPigment.getValue(),
                AppUtils2.getString(R.string.common_group_pigment));
        dimensionNames.put(GroupDataDimension.GroupDimensionSensitive.getValue(),
                AppUtils2.getString(R.string.common_group_sensitive));
        dimensionNames.put(GroupDataDimension.GroupDimensionMoist.getValue(),
                AppUtils2.getString(R.string.common_group_moist));
        dimensionNames.put(GroupDataDimension.GroupDimensionSkinColor.getValue(),
                AppUtils2.getString(R.string.common_group_complexion));
        dimensionNames.put(GroupDataDimension.GroupDimensionCompactness.getValue(),
                AppUtils2.getString(R.string.common_group_compactness));
        dimensionNames.put(GroupDataDimension.GroupDimensionSilky.getValue(),
                AppUtils2.getString(R.string.common_group_silky));
        dimensionNames.put(GroupDataDimension.GroupDimensionSunscreens.getValue(),
                AppUtils2.getString(R.string.common_group_sunscreen));
        // Each string is resolved when this method runs, so the registered names are in the
        // language active at that moment.
        TestDataUtils.setDimensionNames(dimensionNames);
    }

    /**
     * 检测维度的标题
     */
    public static String dimensionTitle(GroupDataDimension dimension){
        // Overall title is the fallback, so GroupDimensionAll, GroupDimensionMuscleAge,
        // GroupDimensionNewBlackHead and GroupDimensionNewSunscreens all get it because none has a
        // case below.
        String title = AppUtils2.getString(R.string.analysis_overall_title);
        switch (dimension){
            case GroupDimensionClean:
                title = AppUtils2.getString(R.string.analysis_clean_title);
                break;
            case GroupDimensionPigment:
                title = AppUtils2.getString(R.string.analysis_pigment_title);
                break;
            case GroupDimensionBlackHead:
                title = AppUtils2.getString(R.string.analysis_blackhead_title);
                break;
            case GroupDimensionSensitive:
                title = AppUtils2.getString(R.string.analysis_sensitive_title);
                break;
            case GroupDimensionMoist:
                title = AppUtils2.getString(R.string.analysis_moist_title);
                break;
            case GroupDimensionSkinColor:
                title = AppUtils2.getString(R.string.analysis_skin_color_title);
                break;
            case GroupDimensionSunscreens:
                title = AppUtils2.getString(R.string.analysis_sunscreen_title);
                break;
            case GroupDimensionSilky:
                title = AppUtils2.getString(R.string.analysis_silky_title);
                break;
            case GroupDimensionCompactness:
                title = AppUtils2.getString(R.string.analysis_compactness_title);
                break;
        }
        return title;
    }

}
